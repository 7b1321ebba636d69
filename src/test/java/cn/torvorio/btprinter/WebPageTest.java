package cn.torvorio.btprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen, started with its intent (extras url and mPageTitle) as its own start. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	private static final String PAGE = "http://127.0.0.1:18081/page.html";

	private Activity page;
	private WebView web;

	private ShadowWebView open(String url) throws Exception {
		page = AppHost.openPage(url, "Start").current;
		web = page.findViewById(R.id.webview_wv);
		return web == null ? null : shadowOf(web);
	}

	private void back() {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsTheUrlTakesThePageTitleAndTheProgressBarFollowsTheLoad() throws Exception {
		ShadowWebView shadow = open(PAGE);
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
		CharSequence title = ((AppCompatActivity) page).getSupportActionBar().getTitle();
		assertEquals("Start", title.toString());

		shadow.getWebChromeClient().onReceivedTitle(web, "The page");
		assertEquals("The page", ((AppCompatActivity) page).getSupportActionBar().getTitle().toString());

		ProgressBar bar = page.findViewById(R.id.webview_progress);
		shadow.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		shadow.getWebChromeClient().onProgressChanged(web, 70);
		shadow.getWebViewClient().onPageFinished(web, PAGE);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void anEmptyUrlGivesItsToastAndCloses() throws Exception {
		open("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("URL不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void httpLinksStayTelGoesToTheDialerOtherSchemesToAnotherApp() throws Exception {
		ShadowWebView shadow = open(PAGE);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://127.0.0.1:18081/next.html"));
		assertEquals("https://127.0.0.1:18081/next.html", shadow.getLastLoadedUrl());
		assertNull(app.getNextStartedActivity());

		// No dialer installed: the call fails with its toast and nothing starts.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("调用呼叫失败", ShadowToast.getTextOfLatestToast());
		assertNull(app.getNextStartedActivity());

		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=a"));
		Intent other = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertEquals(Uri.parse("market://details?id=a"), other.getData());
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:hotel@example.com"));
		Intent mail = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals(Uri.parse("mailto:hotel@example.com"), mail.getData());

		// With a dialer: the number goes to it.
		android.content.ComponentName dialer = new android.content.ComponentName("com.example.dialer", "com.example.dialer.Dial");
		IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("tel");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, filter);
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		Intent dial = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());
		assertEquals("https://127.0.0.1:18081/next.html", shadow.getLastLoadedUrl());
	}

	@Test
	public void theJavaScriptBridgeToastsAndClosesThePage() throws Exception {
		ShadowWebView shadow = open(PAGE);
		Object bridge = shadow.getJavascriptInterface("messageHandlers");
		bridge.getClass().getMethod("showToastMessage", String.class).invoke(bridge, "来自页面");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		bridge.getClass().getMethod("finishPage", String.class).invoke(bridge, "x");
		assertTrue(page.isFinishing());
	}

	@Test
	public void backGoesBackInThePageHistoryFirstThenLeavesAndUpLeaves() throws Exception {
		// The WebView's own history after a link was followed: two entries.
		ShadowWebView shadow = open(PAGE);
		shadow.pushEntryToHistory(PAGE);
		shadow.pushEntryToHistory("http://127.0.0.1:18081/next.html");
		back();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		back();
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(page.isFinishing());

		open(PAGE);
		shadow = shadowOf(web);
		shadow.pushEntryToHistory(PAGE);
		shadow.pushEntryToHistory("http://127.0.0.1:18081/next.html");
		assertTrue(shadowOf(page).clickMenuItem(android.R.id.home));
		assertEquals(0, shadow.getGoBackInvocations());
		assertTrue(page.isFinishing());
	}
}
