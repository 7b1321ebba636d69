package cn.torvorio.btprinter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Plays Android's part for the tests and the start command: launches the manifest's launcher activity (the
 * manifest's application is already created by Robolectric), lets time pass on the main looper while the app's
 * own threads run, starts each activity the app asks for, and saves what the screen shows.
 */
public final class AppHost {
	public Activity current;

	/** Starts the launcher activity that the manifest declares. */
	public static AppHost launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		AppHost host = new AppHost();
		host.current = start(main.setClassName(app, info.activityInfo.name));
		return host;
	}

	/** From the app's start to the main screen as a user goes on a first run: the guide's last page, its enter button. */
	public static AppHost startToIndex() throws Exception {
		AppHost host = launch();
		host.enterFromGuide();
		return host;
	}

	/** On the guide: goes to its last page and taps the enter button, then lets the app go on. */
	public Activity enterFromGuide() throws Exception {
		ViewPager pager = current.findViewById(R.id.welcome_guide_view_pager);
		pager.setCurrentItem(2, false);
		run(300);
		Activity welcome = current;
		welcome.findViewById(R.id.item_bottom_btn).performClick();
		run(2000);
		// The guide hands over from its own thread: on a busy machine give it real time, not app time.
		for (int i = 0; i < 400 && current == welcome; i++) {
			Thread.sleep(50);
			run(0);
		}
		return current;
	}

	/** Opens the web page screen as its own start: WebViewActivity with the extras url and mPageTitle. */
	public static AppHost openPage(String url, String title) throws Exception {
		AppHost host = new AppHost();
		host.current = start(new Intent(RuntimeEnvironment.getApplication(), cn.torvorio.btprinter.ui.activity.webview.WebViewActivity.class)
				.putExtra("url", url).putExtra("mPageTitle", title));
		return host;
	}

	/** Answers the top activity's last runtime permission request as a user who allows all it asks for. */
	public void allowPermissions() throws Exception {
		org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		// As Android's dispatch of the answer: it also ends the pending request, so the activity may ask again.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, current, "dispatchRequestPermissionsResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()
						.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
						.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.requestedPermissions.length])));
		run(100);
	}

	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the app for the given time in steps, starting what it asks for; returns the activity on top. */
	public Activity run(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
			startNext();
		}
		shadowOf(Looper.getMainLooper()).idle();
		startNext();
		return current;
	}

	/** Lets the app run until the condition holds (its own threads run in real time; at most 20 s); fails if it never does. */
	public void await(java.util.function.BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			run(50);
		}
		run(100);
		org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
	}

	private void startNext() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			current = start(next);
		}
	}

	/** Draws the top activity's window into a PNG file. */
	public void screenshot(File file) throws Exception {
		View root = current.getWindow().getDecorView().getRootView();
		int w = 720, h = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
