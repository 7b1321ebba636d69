/*
 * Shows one web page in a full-screen activity. The url and action-bar title come from the intent
 * extras "url" and "mPageTitle". A WebViewFragment declared in the layout does the loading, and
 * its Callback reports page title, load progress and page completion back here, where they drive
 * the action bar, progress bar and refresh spinner. The back key walks the page history before it
 * leaves the activity.
 */
package cn.torvorio.btprinter.ui.activity.webview;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.base.BasePresenterActivity;
import app.ui.binding.ProgressRefreshBaseBinding;
import app.util.KeyboardUtils;

import cn.torvorio.btprinter.R;

public class WebViewActivity extends BasePresenterActivity<WebViewPresenter, ProgressRefreshBaseBinding> implements WebViewContract {
    /**
     * Looked up by id from the layout in initViews; every other method assumes it is set.
     */
    private WebViewFragment webViewFragment;
    /**
     * Replaced in onCreate by the "url" extra, which can be null when the extra is absent.
     */
    private String url = "";
    private String pageTitle = "";

    /**
     * The callback is installed before the first load so that progress and title events from that
     * load reach this activity.
     */
    private void setupWebFragment() {
        webViewFragment.setCallback(new WebViewFragment.Callback() {
            @Override
            public void onTitleReceived(WebView view, String title) {
                // A null or empty page title is ignored, so the title from the intent stays in the
                // action bar.
                if (!TextUtils.isEmpty(title)) {
                    getSupportActionBar().setTitle(title);
                }
            }

            @Override
            public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning false declines the file chooser; the fragment hands this value
                // straight back to the WebView.
                return false;
            }

            @Override
            public void onFinish() {
                // Reached when the page calls finishPage through the fragment's JavaScript bridge.
                finish();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                if (getBinding().progressBar.getVisibility() != View.GONE) {
                    getBinding().progressBar.setVisibility(View.GONE);
                }
                getBinding().refreshLayout.setRefreshing(false);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress runs from 0 to 100, and 100 means the load is complete; for example, 40
                // shows the bar filled to 40.
                if (progress >= 100) {
                    getBinding().refreshLayout.setRefreshing(false);
                    getBinding().progressBar.setVisibility(View.GONE);
                } else {
                    if (getBinding().progressBar.getVisibility() != View.VISIBLE) {
                        getBinding().progressBar.setVisibility(View.VISIBLE);
                    }
                    getBinding().progressBar.setProgress(progress);
                }
            }
        });

        // The fragment ignores this call when the url is null or empty.
        webViewFragment.loadUrl(url);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        presenter = new WebViewPresenter();
        presenter.attachView(this);

        getSupportActionBar().setTitle(pageTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The fragment is declared in the layout, so it is fetched by id rather than added through
        // a transaction.
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_fragment);

        setupWebFragment();

        getBinding().refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The bar is reset to 0 before reloading, so a manual refresh starts from an empty
                // bar.
                getBinding().progressBar.setVisibility(View.VISIBLE);
                getBinding().progressBar.setProgress(0);
                webViewFragment.loadUrl(url);
            }
        });
        // Pull-to-refresh is switched off, so onRefresh runs only if something enables the layout
        // later; the setRefreshing(false) calls are harmless meanwhile.
        getBinding().refreshLayout.setEnabled(false);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing, so it does not stay on screen after the page
        // goes.
        KeyboardUtils.hideKeyboard(getWindow());
        super.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button, so it closes the activity.
        onBackPressed();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they are already set whenever initViews
        // runs.
        url = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("mPageTitle");
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (TextUtils.isEmpty(url)) {
            showToast("URL不能为空");
            finish();
            return;
        }
        setTitle(pageTitle);
    }

    @Override
    protected void onDestroy() {
        // Forwards destruction so the fragment destroys its WebView before the activity goes.
        webViewFragment.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; only when no history is left does the
        // activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewFragment.canGoBack()) {
            webViewFragment.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
