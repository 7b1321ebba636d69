/*
 * Robolectric tests that start the app to IndexActivity through AppHost before each test, then act
 * only through views, keys and shadows: the toolbar toggle, drawer entries, back presses, dialogs,
 * a market intent, and the pick and permission callbacks. The private helpers build on each other:
 * entry calls tap, tap calls toggle, and toggle calls frames. Every step that moves the drawer is
 * followed by drawn frames, so its slide has finished before the next assertion. Results are read
 * back through findViewById, the support fragment manager and ShadowDialog.getLatestDialog.
 */
package cn.torvorio.btprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;

import cn.torvorio.btprinter.ui.activity.index.IndexActivity;
import cn.torvorio.btprinter.ui.activity.index.device.DeviceFragment;
import cn.torvorio.btprinter.ui.activity.index.guide.GuideFragment;
import cn.torvorio.btprinter.ui.activity.index.typesetting.TypesettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The main screen: drawer and tabs, back, its own drawer entries, and the image-pick and permission relay. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private AppHost host;
	private IndexActivity index;
	/**
	 * One canvas reused by every frames call; it is sized on the first call only and never
	 * replaced afterwards.
	 */
	private Canvas frame;

	@Before
	public void toMainScreen() throws Exception {
		host = AppHost.startToIndex();
		index = (IndexActivity) host.current;
	}

	/** Lets time pass drawing the window at each step as Android's frames do (the drawer slides as it is drawn). */
	private void frames(long millis) throws Exception {
		// Time advances in 50 ms steps and rounds up: 500 gives ten steps, 120 gives three (t = 0,
		// 50, 100).
		for (long t = 0; t < millis; t += 50) {
			host.run(50);
			View root = index.getWindow().getDecorView();
			// Created after the first run step, so it takes the decor view's size from that point;
			// Bitmap.createBitmap rejects a zero width or height.
			if (frame == null) {
				frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
			}
			root.draw(frame);
		}
	}

	private DrawerLayout drawer() {
		return index.findViewById(R.id.drawer_layout);
	}

	/** Taps the toolbar's drawer toggle. */
	private void toggle() throws Exception {
		Toolbar toolbar = index.findViewById(R.id.toolbar);
		ArrayList<View> found = new ArrayList<>();
		// The toggle is found by its content description, the navigation_drawer_open string;
		// get(0) throws if the toolbar shows no view with that description.
		toolbar.findViewsWithText(found, index.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		found.get(0).performClick();
		// Half a second of drawn frames lets the drawer finish opening or closing before the
		// caller checks it.
		frames(500);
	}

	/** Opens the drawer with the toggle and taps the entry (what it starts is still to be seen). */
	private void tap(int id) throws Exception {
		toggle();
		// The entry is clicked only once the drawer is proven open, so a drawer left open by an
		// earlier tap fails here instead of being closed by the toggle.
		assertTrue(drawer().isDrawerOpen(GravityCompat.START));
		// No frames follow, so callers can read what the click started while the drawer is still
		// closing.
		index.findViewById(R.id.nav_view).findViewById(id).performClick();
	}

	/** Taps the entry and lets the drawer close. */
	private void entry(int id) throws Exception {
		tap(id);
		frames(500);
	}

	private Fragment tab() {
		// The fragment now in main_fragment_container, or null when none is there.
		return index.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	private void back() throws Exception {
		// A down event and an up event, as a hardware key sends them; the frames then let a drawer
		// close or a fragment swap settle.
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(500);
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void toggleOpensDrawerAndEachTabEntryShowsItsTabAndClosesDrawer() throws Exception {
		// The main button of this dial must be visible only on the devices tab.
		SpeedDialView dial = index.findViewById(R.id.speed_dial);
		// Lets the first frames draw, so isShown reflects the laid-out guide tab.
		frames(500);
		assertTrue(tab() instanceof GuideFragment);
		ArrayList<View> guide = new ArrayList<>();
		tab().getView().findViewsWithText(guide, index.getString(R.string.main_help_content), View.FIND_VIEWS_WITH_TEXT);
		assertTrue(guide.get(0).isShown());
		assertFalse(dial.getMainFab().isShown());

		// Parallel arrays: index i pairs a drawer entry with the fragment class it must show.
		// Devices comes first, so i == 0 is the only pass where the dial's main button must be
		// visible. Guide comes second, which checks a return to it from another tab.
		int[] entries = {R.id.nav_menu_devices, R.id.nav_menu_guide, R.id.nav_menu_typesetting};
		Class<?>[] tabs = {DeviceFragment.class, GuideFragment.class, TypesettingFragment.class};
		for (int i = 0; i < entries.length; i++) {
			entry(entries[i]);
			assertTrue(tabs[i].isInstance(tab()));
			assertTrue(tab().getView().isShown());
			assertFalse(drawer().isDrawerOpen(GravityCompat.START));
			assertEquals(i == 0, dial.getMainFab().isShown());
		}
	}

	@Test
	public void backClosesTheDrawerFirstThenReturnsToTheGuideAndOnlyThenLeaves() throws Exception {
		// Puts a non-guide tab in place and opens the drawer over it, so each of the three backs
		// has a different job.
		entry(R.id.nav_menu_typesetting);
		toggle();
		back();
		assertFalse(drawer().isDrawerOpen(GravityCompat.START));
		assertTrue(tab() instanceof TypesettingFragment);
		// With the drawer closed, back goes to the guide tab instead of finishing; only the third
		// back, on the guide tab, finishes.
		back();
		assertTrue(tab() instanceof GuideFragment);
		assertFalse(index.isFinishing());
		back();
		assertTrue(index.isFinishing());
	}

	@Test
	public void backOnTheLoadingDialogCancelsItOnlyWhenItsCheckAllows() throws Exception {
		// A one-element array, so the lambda given to showLoading reads the value the loop changes
		// later.
		boolean[] allow = {false};
		index.showLoading("请稍候", () -> allow[0]);
		host.run(100);
		// The same dialog instance is checked on both passes; once dismissed, it reports isShowing
		// false.
		Dialog loading = ShadowDialog.getLatestDialog();
		// First pass, the check returns false and back must leave the dialog showing; second pass,
		// the check returns true and back must dismiss it.
		for (boolean allowed : new boolean[] {false, true}) {
			allow[0] = allowed;
			loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			host.run(100);
			assertEquals(!allowed, loading.isShowing());
		}
	}

	@Test
	public void helpAndAboutShowTheirDialogsWithTheVersionName() throws Exception {
		entry(R.id.nav_menu_help);
		AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(index.getString(R.string.menu_help), text(help, androidx.appcompat.R.id.alertTitle));
		assertEquals(index.getString(R.string.main_help_content), text(help, android.R.id.message));
		// The positive button closes the help dialog; it must be gone before the about entry is
		// opened.
		help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
		assertFalse(help.isShowing());

		entry(R.id.nav_menu_about);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		// The expected version is read from the package manager, so the assertion follows whatever
		// versionName the build declares.
		String version = index.getPackageManager().getPackageInfo(index.getPackageName(), 0).versionName;
		assertEquals(index.getString(R.string.menu_about), text(about, androidx.appcompat.R.id.alertTitle));
		assertEquals(index.getString(R.string.app_name) + " v" + version + "\n" + index.getString(R.string.main_copyright),
				text(about, android.R.id.message));
	}

	@Test
	public void productsOpensTheHuaweiMarketOrAnyMarketWithoutIt() throws Exception {
		// With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
		// for an intent that nothing resolves, so the first tap shows the screen with no market
		// app at all.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The market page the app must open for its own package.
		Uri page = Uri.parse("market://details?id=" + index.getPackageName());
		// No market at all: nothing is started and the screen stays.
		tap(R.id.nav_menu_products);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		frames(500);
		// After the drawer closes the activity is still running, so a missing market does not end
		// the screen.
		assertFalse(index.isFinishing());

		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new android.content.pm.ActivityInfo();
		market.activityInfo.packageName = "com.android.vending";
		market.activityInfo.name = "com.android.vending.AssetBrowserActivity";
		// A resolver only for ACTION_VIEW on this exact market page; with only it present the app
		// sends an implicit intent, hence the null component below.
		shadowOf(index.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), market);

		tap(R.id.nav_menu_products);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals(page, sent.getData());
		assertNull(sent.getComponent());

		ComponentName huawei = new ComponentName("com.huawei.appmarket", "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity");
		// An activity added with its own VIEW, DEFAULT and market-scheme filter; once it resolves,
		// the app names it as the intent's component and keeps the same page as data.
		shadowOf(index.getPackageManager()).addActivityIfNotPresent(huawei);
		android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		shadowOf(index.getPackageManager()).addIntentFilterForActivity(huawei, filter);
		// The previous tap left the drawer closing; these frames let it finish, or tap's toggle
		// would close it instead and its open assertion would fail.
		frames(500);
		tap(R.id.nav_menu_products);
		sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(huawei, sent.getComponent());
		assertEquals(page, sent.getData());
	}

	@Test
	public void checkForUpdateGoesThroughBuglyAndTheScreenStays() throws Exception {
		// A non-default tab is chosen first, so any reset to the guide tab would show in the last
		// assertion.
		entry(R.id.nav_menu_typesetting);
		entry(R.id.nav_menu_check);
		// Two seconds lets any asynchronous work the update check started run out.
		frames(2000);
		// No other activity came in front of the index screen.
		assertSame(index, host.current);
		assertFalse(index.isFinishing());
		assertTrue(tab() instanceof TypesettingFragment);
	}

	@Test
	public void pickedImageAndPermissionResultsGoBackToTheirPendingCallbackOnly() throws Exception {
		List<Object[]> picked = new ArrayList<>();
		// The callback gets the result code, the data Intent and the Uri; each call adds one row,
		// so the count tells how often it ran.
		index.pickImage((resultCode, data, uri) -> picked.add(new Object[]{resultCode, data, uri}));
		ShadowActivity.IntentForResult pick = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// A cancelled pick with no data must still reach the callback exactly once, with a null
		// Uri.
		shadowOf(index).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, picked.size());
		assertEquals(Activity.RESULT_CANCELED, picked.get(0)[0]);
		assertNull(picked.get(0)[2]);

		List<int[]> granted = new ArrayList<>();
		// The callback stores the grant results array of each call it receives.
		index.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, (code, permissions, results) -> granted.add(results));
		// AppHost answers the pending request with grants; the callback must run exactly once.
		host.allowPermissions();
		assertEquals(1, granted.size());
		assertEquals(PackageManager.PERMISSION_GRANTED, granted.get(0)[0]);

		// The devices tab asks for its own permissions: their answer is not this callback's.
		entry(R.id.nav_menu_devices);
		SpeedDialView dial = index.findViewById(R.id.speed_dial);
		// Opens the speed dial; the frames let its item buttons appear as children before they are
		// clicked.
		dial.getMainFab().performClick();
		frames(300);
		// Clicks every labelled item of the dial, so whichever of them asks for permissions does
		// so.
		for (int i = 0; i < dial.getChildCount(); i++) {
			if (dial.getChildAt(i) instanceof FabWithLabelView) {
				((FabWithLabelView) dial.getChildAt(i)).getFab().performClick();
			}
		}
		// The request now pending is the devices tab's Bluetooth one.
		assertTrue(shadowOf(index).getLastRequestedPermission().requestedPermissions[0].startsWith("android.permission.BLUETOOTH"));
		host.allowPermissions();
		// Answering it must not call the earlier callback again: granted still holds one entry.
		assertEquals(1, granted.size());
	}
}
