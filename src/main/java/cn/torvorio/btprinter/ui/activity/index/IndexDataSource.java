package cn.torvorio.btprinter.ui.activity.index;

import c.a.a.g.config.PrinterConfig;
import c.a.a.g.model.SimpleResponse;

/**
 * Requests behind the index screen's app status, feedback and statistics calls.
 */
public interface IndexDataSource {
    e.a.e_2<PrinterConfig> fetchAppStatus(int versionCode);

    e.a.e_2<SimpleResponse> submitFeedback(int versionCode,
                                           String model,
                                           String version,
                                           String device,
                                           String content);
    e.a.e_2<SimpleResponse> postStatistics(String appId, String deviceId);
}
