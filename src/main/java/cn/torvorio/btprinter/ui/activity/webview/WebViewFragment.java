/*
 * Hosts a configured WebView and turns its client events into calls on a host-supplied Callback.
 * Those events are page finished, progress, title and file chooser, plus the page's own finish
 * request through a JavaScript bridge named "messageHandlers". Link clicks are routed by scheme:
 * http and https stay in this view, tel: opens the dialer, and any other scheme goes to an
 * external activity. An optional "startUrl" argument is loaded as soon as the view is built, and
 * the host can load more pages through loadUrl. canGoBack and goBack let the host drive back
 * navigation.
 */
package cn.torvorio.btprinter.ui.activity.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.ui.base.BasePresenterFragment;
import app.ui.binding.WebViewBaseBinding;

import cn.torvorio.btprinter.R;

public class WebViewFragment extends BasePresenterFragment<WebViewPresenter, WebViewBaseBinding> implements WebViewContract {
    /**
     * Taken from the "startUrl" argument in onCreate; it can become null when the key is absent,
     * and TextUtils.isEmpty handles that.
     */
    private String startUrl = "";
    /**
     * Stays null until setCallback is called; every forward checks for null first, so events
     * before that are dropped.
     */
    private Callback callback = null;

    public interface Callback {
        void onTitleReceived(WebView view, String title);
        boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
        void onFinish();
        void onProgressChanged(WebView webView, int progress);
        void onPageFinished(WebView webView, String url);
    }

    public class JsBridge {
        @JavascriptInterface
        public void showToastMessage(String message) {
            showToast(message);
        }

        @JavascriptInterface
        public void finishPage(String message) {
            // The message argument is ignored; only the request to finish is passed on.
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = getBinding().webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setGeolocationEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Pages are always fetched from the network rather than from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Called only on API 16 and above, where the setter exists.
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A secure page may never load insecure sub-resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        getBinding().webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (callback != null) {
                    callback.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false for a null url leaves the load to the WebView itself.
                if (url == null) return false;

                try {
                    // Web links are loaded into this same view, and returning true stops the
                    // WebView's default handling.
                    if (url.startsWith("http:") || url.startsWith("https:") ) {
                        view.loadUrl(url);
                        return true;
                    }else if (url.startsWith("tel:")) {

                        try {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(url));

                            // resolveActivity checks that an app can take the intent, so a device
                            // with no dialer shows a toast instead of throwing.
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                showToast("调用呼叫失败");
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached only when building or starting the dial intent throws.
                        return false;
                    } else {
                        // Other schemes, such as mailto:, go to an external activity. If no app
                        // handles them, startActivity throws and the outer catch returns false.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        });

        getBinding().webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The host hears about progress before the base WebChromeClient handles it.
                if (callback != null) {
                    callback.onProgressChanged(view, newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (callback != null) {
                    callback.onTitleReceived(view, title);
                }
            }

            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // When a callback is set, its answer decides the result; WebViewActivity answers
                // false.
                if (callback != null) {
                    return callback.onFileChooser(webView, filePathCallback, fileChooserParams);
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
        // The bridge is registered before startUrl is loaded, so the first page can already call
        // it.
        getBinding().webView.addJavascriptInterface(new JsBridge(), "messageHandlers");

        // Loads only when a non-empty "startUrl" argument was given; otherwise the host has to
        // call loadUrl.
        if (!TextUtils.isEmpty(startUrl)) {
            getBinding().webView.loadUrl(startUrl);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        presenter = new WebViewPresenter();
        presenter.attachView(this);

        initWebView();
    }

    /**
     * Must be called before a load starts for that load's events to reach the host.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Null or empty urls are ignored, and any exception from a binding that is not ready is
     * printed and swallowed.
     */
    public void loadUrl(String url) {
        try {
            if (getBinding().webView != null && !TextUtils.isEmpty(url)) {
                getBinding().webView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview_fragment;
    }

    /**
     * Answers false both when there is no history and when the view cannot be reached.
     */
    public boolean canGoBack()
    {
        try {
            return getBinding().webView.canGoBack();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only if a step back was actually taken.
     */
    public boolean goBack()
    {
        if (canGoBack()) {
            try {
                getBinding().webView.goBack();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so startUrl is set before any view setup runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            startUrl = bundle.getString("startUrl");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView so it stops loading; any failure is printed and ignored.
        try {
            if (getBinding().webView != null) {
                getBinding().webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
