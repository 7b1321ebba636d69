/*
 * Callbacks IndexPresenter uses to push the status config, feedback outcomes and loading state to
 * the activity.
 */
package cn.torvorio.btprinter.ui.activity.index;

import c.a.a.g.config.PrinterConfig;
import app.ui.base.BaseView;

public interface IndexView extends BaseView {
    void showAppStatus(boolean ok, PrinterConfig config);

    void showFeedbackResult(boolean ok, String content);

    void showLoadingMessage(String message);

    void dismissLoading();
}
