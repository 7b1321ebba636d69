/*
 * Turns data-source Flowables into IndexView callbacks for the main screen. Each stream is
 * composed with SchedulerUtils.ioToMainTransformer() and bound with view.bindLifecycle(), so it
 * needs an attached view; loadAppStatus and submitFeedback return early without one. Status
 * results reach showAppStatus. Feedback drives showLoadingMessage, dismissLoading, showToast and
 * showFeedbackResult, and statistics responses are dropped.
 */
package cn.torvorio.btprinter.ui.activity.index;

import android.content.Context;
import android.text.TextUtils;

import c.a.a.g.config.PrinterConfig;
import c.a.a.g.model.SimpleResponse;
import app.ui.base.BasePresenter;
import app.log.SchedulerUtils;

import cn.torvorio.btprinter.R;

public class IndexPresenter extends BasePresenter<IndexView> implements IndexPresenterContract {
    /**
     * One remote source per presenter instance, and every call goes through it.
     */
    private IndexDataSource dataSource = new IndexRemoteDataSource();

    /**
     * Each response or error produces one showAppStatus call: ok is !isFailure() for a response,
     * while a null response or any error gives (false, null).
     */
    public void loadAppStatus(int versionCode) {
        if (!isViewAttached()) {
            return;
        }
        dataSource.fetchAppStatus(versionCode)
                .compose(SchedulerUtils.ioToMainTransformer())
                .as(view.bindLifecycle())
                .subscribe(new io.reactivex.functions.Consumer<PrinterConfig>() {
                    @Override
                    public void accept(PrinterConfig response) {
                        if (response != null) {
                            view.showAppStatus(!response.isFailure(),response);
                        } else {
                            view.showAppStatus(false,null);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showAppStatus(false,null);
                    }
                });
    }

    /**
     * Shows a loading message first, and every outcome dismisses it before reporting. The context
     * only supplies strings.
     */
    public void submitFeedback(final Context context,
                               int versionCode,
                               String model,
                               String version,
                               String device,
                               final String content) {
        if (!isViewAttached()) {
            return;
        }
        view.showLoadingMessage(context.getResources().getString(R.string.dialog_submitting));
        dataSource.submitFeedback(versionCode,
                model, version, device, content)
                .compose(SchedulerUtils.ioToMainTransformer())
                .as(view.<SimpleResponse>bindLifecycle())
                .subscribe(new io.reactivex.functions.Consumer<SimpleResponse>() {
                    @Override
                    public void accept(SimpleResponse response) {
                        view.dismissLoading();
                        // On success, a non-empty getErrorMessage() becomes the toast text,
                        // otherwise the default ok string. On failure, a non-empty getMessage() is
                        // used, otherwise the default error string. Both paths report
                        // showFeedbackResult with the original content.
                        if (response != null) {
                            if (!response.isFailure()) {
                                if (TextUtils.isEmpty(response.getErrorMessage())) {
                                    view.showToast(context.getResources().getString(R.string.dialog_submit_ok));
                                } else {
                                    view.showToast(response.getErrorMessage());
                                }
                                view.showFeedbackResult(true, content);
                            } else {
                                if (TextUtils.isEmpty(response.getMessage())) {
                                    view.showToast(context.getResources().getString(R.string.dialog_submit_error));
                                } else {
                                    view.showToast(response.getMessage());
                                }
                                view.showFeedbackResult(false, content);
                            }
                        } else {
                            view.showToast(context.getResources().getString(R.string.dialog_submit_error));
                            view.showFeedbackResult(false, content);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Network and other errors use a separate toast string and report failure.
                        view.dismissLoading();
                        view.showFeedbackResult(false, content);
                        view.showToast(context.getResources().getString(R.string.dialog_submit_error_network));
                    }
                });

    }

    /**
     * Skips the isViewAttached check, so attachView must come first. The response is ignored and
     * errors are only printed.
     */
    public void postStatistics(String appId, String deviceId) {
        dataSource.postStatistics(appId, deviceId)
                .compose(SchedulerUtils.ioToMainTransformer())
                .as(view.bindLifecycle())
                .subscribe(new io.reactivex.functions.Consumer<SimpleResponse>() {
                    @Override
                    public void accept(SimpleResponse response) {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
