package cn.torvorio.btprinter.ui.activity.webview;

import app.ui.base.BaseView;

/**
 * Contract of WebViewActivity
 */
public interface WebViewContract extends BaseView {
}
