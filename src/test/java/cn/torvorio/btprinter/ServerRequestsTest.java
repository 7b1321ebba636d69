package cn.torvorio.btprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.server.PrinterServer;
import lib.common.base.util.AppIdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Server requests from the main screen against the server stand-in: app status, statistics, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
	private static final String IMEI = "868012345678901";
	private final Application app = RuntimeEnvironment.getApplication();
	private PrinterServer server;
	private boolean serverUp;
	private int starts;

	@Before
	public void startServer() throws Exception {
		server = new PrinterServer(URI.create(System.getProperty("btprinter.baseUrl")).getPort()).start();
		serverUp = true;
	}

	@After
	public void stopServer() {
		if (serverUp) {
			server.stop();
		}
	}

	/** Config JSON: code 0, printerType 1 and the given fields (JSON members). */
	private static String config(String fields) {
		return "{\"code\":0,\"message\":\"\",\"printerType\":1" + (fields.isEmpty() ? "" : ",") + fields + "}";
	}

	/** Starts the app (through the guide the first time) with this config; waits until it has handled the answer. */
	private AppHost start(String config) throws Exception {
		server.setConfig(config);
		int before = server.requests().size();
		AppHost host = starts++ == 0 ? AppHost.startToIndex() : AppHost.launch();
		await(host, () -> server.requests().stream().skip(before).anyMatch(q -> q.startsWith("func=getConfig")));
		host.run(2000);
		return host;
	}

	private static void await(AppHost host, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			host.run(50);
		}
		for (long t = System.currentTimeMillis() + 300; System.currentTimeMillis() < t; ) {
			host.run(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static int dialogs() {
		return ShadowDialog.getShownDialogs().size();
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void confirm(AppHost host, AlertDialog dialog) throws Exception {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
		assertFalse(dialog.isShowing());
	}

	private static boolean donateShown(Activity index) {
		NavigationView nav = index.findViewById(R.id.nav_view);
		return nav.getMenu().findItem(R.id.nav_menu_donate).isVisible();
	}

	private void givePhone() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
	}

	/** Taps the drawer's feedback entry, types the text into its dialog and confirms it. */
	private static void sendFeedback(AppHost host, String text) throws Exception {
		NavigationView nav = host.current.findViewById(R.id.nav_view);
		ArrayList<View> found = new ArrayList<>();
		nav.findViewsWithText(found, host.current.getString(R.string.menu_feedback), View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		host.run(100);
		AlertDialog dialog = latestAlert();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.feedback_content_et)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private String feedbackToast(AppHost host, String text) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		sendFeedback(host, text);
		await(host, () -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void statusShowsNothingForPrinterTypeZeroOrAnErrorCode() throws Exception {
		String all = "\"labelMode\":true,\"wifiEnabled\":true,\"autoCut\":true,\"soundEnabled\":true,\"feedEnabled\":true";
		AppHost host = start(config(all).replace("\"printerType\":1", "\"printerType\":0"));
		assertFalse(donateShown(host.current));
		assertEquals(0, dialogs());

		host = start(config(all).replace("\"code\":0", "\"code\":1"));
		assertFalse(donateShown(host.current));
		assertEquals(0, dialogs());
	}

	@Test
	public void labelModeShowsOrHidesTheDonateEntry() throws Exception {
		assertTrue(donateShown(start(config("\"labelMode\":true")).current));
		assertFalse(donateShown(start(config("\"labelMode\":false")).current));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void noticeWithAutoCutShowsOnEveryStartInChinese() throws Exception {
		String notice = config("\"wifiEnabled\":true,\"autoCut\":true,\"serialNumber\":\"公告\",\"model\":\"新版本已发布\",\"firmware\":\"Notice\",\"version\":\"New version\"");
		AppHost host = start(notice);
		AlertDialog dialog = latestAlert();
		assertTrue(dialog.isShowing());
		assertEquals("公告", text(dialog, androidx.appcompat.R.id.alertTitle));
		assertEquals("新版本已发布", text(dialog, android.R.id.message));
		confirm(host, dialog);

		start(notice);
		assertEquals(2, dialogs());
		assertTrue(latestAlert().isShowing());
	}

	@Test
	public void noticeShowsOncePerPrinterTypeAfterPaperWidthDays() throws Exception {
		String notice = config("\"wifiEnabled\":true,\"paperWidth\":25,\"serialNumber\":\"公告\",\"model\":\"新版本已发布\",\"firmware\":\"Notice\",\"version\":\"New version\"");
		start(notice);
		assertEquals(0, dialogs());

		MyApp.historyStore.setFirstRunningDate(System.currentTimeMillis() - 25L * 24 * 60 * 60 * 1000 - 60000);
		AppHost host = start(notice);
		AlertDialog dialog = latestAlert();
		assertEquals("Notice", text(dialog, androidx.appcompat.R.id.alertTitle));
		assertEquals("New version", text(dialog, android.R.id.message));
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		confirm(host, dialog);

		start(notice);
		assertEquals(1, dialogs());
		start(notice.replace("\"printerType\":1", "\"printerType\":3"));
		assertEquals(2, dialogs());
		assertTrue(latestAlert().isShowing());
	}

	@Test
	public void warningNeedsSoundAndShowsUntilConfirmedOrEveryTimeWithFeed() throws Exception {
		start(config("\"soundEnabled\":false,\"feedEnabled\":true"));
		assertEquals(0, dialogs());

		AppHost host = start(config("\"soundEnabled\":true"));
		AlertDialog dialog = latestAlert();
		assertEquals(app.getString(R.string.index_warning_title), text(dialog, androidx.appcompat.R.id.alertTitle));
		assertEquals(app.getString(R.string.index_warning_content), text(dialog, android.R.id.message));
		confirm(host, dialog);
		start(config("\"soundEnabled\":true"));
		assertEquals(1, dialogs());

		start(config("\"soundEnabled\":true,\"feedEnabled\":true"));
		assertEquals(2, dialogs());
		assertTrue(latestAlert().isShowing());
	}

	@Test
	public void startSendsStatisticsWithAppIdAndDeviceId() throws Exception {
		givePhone();
		AppHost host = start(config(""));
		await(host, () -> server.statistics().size() == 1);
		String appId = AppIdUtils.getAppId(app);
		assertEquals(Map.of("uuid", appId, "imei", IMEI), server.statistics().get(0));
	}

	@Test
	public void feedbackSendsTrimmedTextWithIdsThenToastsTheResult() throws Exception {
		givePhone();
		AppHost host = start(config(""));
		int toasts = ShadowToast.shownToastCount();
		sendFeedback(host, "  打印机缺纸时没有提示 \n");
		await(host, () -> ShadowToast.shownToastCount() > toasts);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_submitting), shadowOf(loading).getMessage().toString());
		assertFalse(loading.isShowing());
		assertEquals(app.getString(R.string.dialog_submit_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.feedback().size());
		Map<String, String> sent = server.feedback().get(0);
		assertEquals("打印机缺纸时没有提示", sent.get("FeedbackContent"));
		assertEquals("1", sent.get("FeedbackVersionCode"));
		assertEquals(IMEI, sent.get("FeedbackIMEI"));
		assertEquals(AppIdUtils.getAppId(app), sent.get("FeedbackUUID"));
		assertEquals("", sent.get("FeedbackBDChannelID"));
	}

	@Test
	public void blankFeedbackIsNotSentAndEachReplyHasItsToast() throws Exception {
		AppHost host = start(config(""));
		int shown = dialogs();
		sendFeedback(host, "  \n ");
		host.run(2000);
		assertEquals(shown + 1, dialogs());
		assertEquals(0, server.feedback().size());

		server.setFeedbackReply(0, "已收到，谢谢");
		assertEquals("已收到，谢谢", feedbackToast(host, "a"));
		server.setFeedbackReply(1, "");
		assertEquals(app.getString(R.string.dialog_submit_error), feedbackToast(host, "b"));
		server.setFeedbackReply(2, "今日反馈已满");
		assertEquals("今日反馈已满", feedbackToast(host, "c"));
		assertEquals(3, server.feedback().size());

		server.stop();
		serverUp = false;
		assertEquals(app.getString(R.string.dialog_submit_error_network), feedbackToast(host, "d"));
	}
}
