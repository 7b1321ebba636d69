package cn.torvorio.btprinter.ui.activity.webview;

/**
 * Model of the web view page.
 */
public interface WebViewModel {
}
