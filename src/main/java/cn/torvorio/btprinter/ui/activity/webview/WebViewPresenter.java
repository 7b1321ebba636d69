/*
 * Presenter for the web view screen, attached by both the activity and the fragment; it adds
 * nothing to BasePresenter.
 */
package cn.torvorio.btprinter.ui.activity.webview;

import app.ui.base.BasePresenter;

/**
 * Presenter of the web view page.
 */
public class WebViewPresenter extends BasePresenter<WebViewContract> implements
        WebViewPresenterContract {

    public WebViewPresenter() {
        new WebViewModelImpl();
    }
}
