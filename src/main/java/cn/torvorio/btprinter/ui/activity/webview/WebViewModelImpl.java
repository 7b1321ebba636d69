package cn.torvorio.btprinter.ui.activity.webview;

/**
 * WebViewModelImpl
 */
public class WebViewModelImpl implements WebViewModel {
}
