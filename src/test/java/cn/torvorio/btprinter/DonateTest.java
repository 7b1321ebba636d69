/*
 * Drives the donate screen under Robolectric. Before each test, a local PrinterServer is started
 * on the port of the btprinter.baseUrl property, with a config that makes the drawer's donate
 * entry visible. AppHost then boots to the main screen and that entry is clicked. Helpers tap
 * views, press buttons on the latest AlertDialog and read its title, message and QR image. Each
 * interaction is followed by host.run, so posted work and newly shown dialogs settle before the
 * assertions read them. The server is stopped after every test.
 */
package cn.torvorio.btprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import cn.torvorio.btprinter.server.PrinterServer;
import cn.torvorio.btprinter.ui.activity.donate.DonateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

/** The donate screen, from the main screen's drawer entry (shown by the server stand-in's config). */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {
	/**
	 * Started fresh for each test and stopped in stopServer; the config it serves is what makes
	 * the donate menu item appear.
	 */
	private PrinterServer server;
	private AppHost host;
	/**
	 * The main screen, kept so upLeavesTheScreen can check that only the donate screen finishes.
	 */
	private Activity index;

	@Before
	public void openFromDrawer() throws Exception {
		// The port comes from the same base URL the app uses, so the app's config request reaches
		// this server. setConfig runs before start, so the very first request already gets this
		// config.
		server = new PrinterServer(URI.create(System.getProperty("btprinter.baseUrl")).getPort())
				.setConfig("{\"code\":0,\"message\":\"\",\"printerType\":1,\"labelMode\":true}").start();
		host = AppHost.startToIndex();
		index = host.current;
		NavigationView nav = index.findViewById(R.id.nav_view);
		// The item turns visible only after the config has arrived. Without this wait,
		// findViewsWithText below would find nothing and get(0) would throw.
		host.await(() -> nav.getMenu().findItem(R.id.nav_menu_donate).isVisible());
		ArrayList<View> found = new ArrayList<>();
		// The match is the title's text view inside the drawer row, and the row holds the click
		// listener, hence the click on its parent.
		nav.findViewsWithText(found, nav.getMenu().findItem(R.id.nav_menu_donate).getTitle(), View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		host.run(300);
		assertTrue(host.current instanceof DonateActivity);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Clicks a view of the current activity and then runs 100 ms, so any dialog opened by the
	 * click is already the latest one when read.
	 */
	private void tap(int id) throws Exception {
		host.current.findViewById(id).performClick();
		host.run(100);
	}

	/**
	 * ShadowDialog remembers the last dialog shown, even after it is dismissed. The cast holds
	 * only while the screen uses appcompat's AlertDialog.
	 */
	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * The QR image is taken as child 0 of the dialog's custom view container.
	 */
	private static ImageView qr(AlertDialog dialog) {
		return (ImageView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
	}

	private String str(int id) {
		return host.current.getString(id);
	}

	private void press(int button) throws Exception {
		latest().getButton(button).performClick();
		host.run(100);
	}

	@Test
	public void theFirstTapShowsTheDescriptionThenTheMethodLaterTapsGoStraightToIt() throws Exception {
		// The first tap on a method opens the description. Back does not close it; its positive
		// button does, and that opens the tapped method's dialog.
		assertEquals(str(R.string.donate_title), ((AppCompatActivity) host.current).getSupportActionBar().getTitle().toString());
		tap(R.id.qq_tv);
		AlertDialog desc = latest();
		assertEquals(str(R.string.donate_desc), text(desc, androidx.appcompat.R.id.alertTitle));
		assertEquals(str(R.string.donate_dialog_msg), text(desc, android.R.id.message));
		desc.onBackPressed();
		assertTrue(desc.isShowing());
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(desc.isShowing());
		assertEquals(str(R.string.donate_dialog_by_qq), text(latest(), androidx.appcompat.R.id.alertTitle));
		press(DialogInterface.BUTTON_POSITIVE);

		// Once the description has been seen, a method tap opens its own dialog directly.
		tap(R.id.wechat_tv);
		assertEquals(str(R.string.donate_dialog_by_wechat), text(latest(), androidx.appcompat.R.id.alertTitle));
		press(DialogInterface.BUTTON_POSITIVE);
		// The description alone, once the method was shown, opens no method's dialog after it.
		tap(R.id.desc_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		// The latest dialog is still the description, because no method dialog was opened after
		// it.
		assertEquals(str(R.string.donate_desc), text(latest(), androidx.appcompat.R.id.alertTitle));
	}

	@Test
	public void eachMethodShowsItsQrImageAndTextsAndAlipayOpensItsApp() throws Exception {
		// Parallel arrays: button i, title i and image i belong together. Only index 0 adds an
		// extra message line and a visible negative button.
		int[] buttons = {R.id.alipay_tv, R.id.wechat_tv, R.id.qq_tv, R.id.paypal_tv};
		int[] titles = {R.string.donate_dialog_by_alipay, R.string.donate_dialog_by_wechat, R.string.donate_dialog_by_qq, R.string.donate_dialog_by_paypal};
		int[] images = {R.mipmap.donate_alipay, R.mipmap.donate_wechat, R.mipmap.donate_qq, R.mipmap.donate_paypal};
		// The description is dismissed first, so every tap in the loop goes straight to its
		// method.
		tap(R.id.desc_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		for (int i = 0; i < 4; i++) {
			tap(buttons[i]);
			AlertDialog dialog = latest();
			assertEquals(str(titles[i]), text(dialog, androidx.appcompat.R.id.alertTitle));
			// getCreatedFromResId confirms the drawable was loaded from the expected mipmap
			// resource.
			assertEquals(images[i], shadowOf(qr(dialog).getDrawable()).getCreatedFromResId());
			String msg = str(R.string.donate_dialog_save_qr_desc) + (i == 0 ? str(R.string.donate_dialog_save_qr_desc_alipay) : "");
			assertEquals(msg, text(dialog, android.R.id.message));
			assertEquals(str(R.string.donate_dialog_close), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
			if (i == 0) {
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				// Idling the main looper records the started intent before getNextStartedActivity
				// reads it.
				shadowOf(Looper.getMainLooper()).idle();
				Intent alipay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				assertEquals("com.eg.android.AlipayGphone", alipay.getPackage());
				assertEquals("alipayqr", alipay.getScheme());
				assertEquals("10000007", alipay.getData().getQueryParameter("saId"));
			} else {
				press(DialogInterface.BUTTON_POSITIVE);
			}
			assertFalse(dialog.isShowing());
		}

		// Without the Alipay app: its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(R.id.alipay_tv);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(str(R.string.donate_dialog_alipay_direct_failed), ShadowToast.getTextOfLatestToast());
	}

	/** Lets the app's saving thread finish (real time): the saving message closes when it is done. */
	private void awaitSaved() throws Exception {
		// The saving dialog is captured now, because waiting on ShadowDialog.getLatestDialog later
		// could read a different dialog.
		Dialog saving = ShadowDialog.getLatestDialog();
		host.await(() -> !saving.isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLongPressSavesTheQrImageAskingForStorageFirst() throws Exception {
		// The first method tap shows the description; its positive button then opens the method's
		// dialog, whose QR image is used below.
		tap(R.id.paypal_tv);
		press(DialogInterface.BUTTON_POSITIVE);
		ImageView image = qr(latest());
		// The expected output is DCIM under external storage, named by the filename prefix string,
		// then the method name, then ".jpg".
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + str(R.string.donate_dialog_filename) + str(R.string.donate_paypal) + ".jpg");

		// Without the storage permission, the first long press only shows a toast and requests
		// WRITE_EXTERNAL_STORAGE. allowPermissions grants it, so later presses start saving.
		image.performLongClick();
		host.run(100);
		assertEquals(str(R.string.donate_dialog_saving_permission), ShadowToast.getTextOfLatestToast());
		assertTrue(java.util.Arrays.asList(shadowOf(host.current).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		host.allowPermissions();

		// A view with no size yet: the save fails and its message closes.
		image.layout(0, 0, 0, 0);
		image.performLongClick();
		awaitSaved();
		assertEquals(str(R.string.donate_dialog_qr_save_failed), ShadowToast.getTextOfLatestToast());
		// Restores the view's real size so the next attempts can draw it.
		image.requestLayout();
		host.run(100);

		// No DCIM folder on the storage: the save fails.
		image.performLongClick();
		// Read right after the long press, while the background save is still running and its
		// ProgressDialog is showing.
		ProgressDialog saving = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.donate_dialog_saving), shadowOf(saving).getMessage().toString());
		awaitSaved();
		assertEquals(str(R.string.donate_dialog_qr_save_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());

		// The assertion also proves DCIM did not exist before, which is why the previous attempt
		// failed.
		assertTrue(file.getParentFile().mkdirs());
		image.performLongClick();
		awaitSaved();
		assertEquals(str(R.string.donate_dialog_qr_save_success), ShadowToast.getTextOfLatestToast());
		assertTrue(file.length() > 0);
		// Exactly one media entry is expected. Its DISPLAY_NAME holds the full file path, and the
		// file behind DATA is not empty.
		try (Cursor entries = host.current.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertTrue(entries.moveToFirst());
			assertEquals(1, entries.getCount());
			assertEquals(file.getPath(), entries.getString(entries.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)));
			assertTrue(new File(entries.getString(entries.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).length() > 0);
		}
	}

	@Test
	public void upLeavesTheScreen() throws Exception {
		Activity donate = host.current;
		// clickMenuItem returns true only when the activity handled the home item.
		assertTrue(shadowOf(donate).clickMenuItem(android.R.id.home));
		assertTrue(donate.isFinishing());
		assertFalse(index.isFinishing());
	}
}
