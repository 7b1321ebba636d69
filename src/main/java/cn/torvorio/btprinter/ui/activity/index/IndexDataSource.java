/*
 * Declares the three remote calls the presenter needs, each as an RxJava Flowable: fetch the
 * status config for a version code, submit feedback, and post statistics for an app id and a
 * device id.
 */
package cn.torvorio.btprinter.ui.activity.index;

import c.a.a.g.config.PrinterConfig;
import c.a.a.g.model.SimpleResponse;

public interface IndexDataSource {
    io.reactivex.Flowable<PrinterConfig> fetchAppStatus(int versionCode);

    io.reactivex.Flowable<SimpleResponse> submitFeedback(int versionCode,
                                           String model,
                                           String version,
                                           String device,
                                           String content);
    io.reactivex.Flowable<SimpleResponse> postStatistics(String appId, String deviceId);
}
