package cn.torvorio.btprinter.ui.activity.webview;

/**
 * Contract of WebViewPresenter
 */
public interface WebViewPresenterContract {
}
