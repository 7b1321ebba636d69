/*
 * Implements the data source by forwarding each call to the PrinterApi service, requested from
 * BaseApplication.networkManager on every call. Status maps to getConfig, feedback to setFeedback
 * with the arguments in the same order, and statistics to bindDevice. It adds no caching, retries
 * or error handling, so failures reach the presenter's error consumers.
 */
package cn.torvorio.btprinter.ui.activity.index;

import c.a.a.g.api.PrinterApi;
import c.a.a.g.config.PrinterConfig;
import c.a.a.g.model.SimpleResponse;
import app.base.BaseApplication;

public class IndexRemoteDataSource implements IndexDataSource {

    @Override
    public io.reactivex.Flowable<PrinterConfig> fetchAppStatus(int versionCode) {
        return BaseApplication.networkManager.getService(PrinterApi.class).getConfig(versionCode);
    }

    @Override
    public io.reactivex.Flowable<SimpleResponse> submitFeedback(int versionCode,
                                                  String model,
                                                  String version,
                                                  String device,
                                                  String content) {
        return BaseApplication.networkManager.getService(PrinterApi.class).setFeedback(versionCode, model, version, device, content);
    }

    @Override
    public io.reactivex.Flowable<SimpleResponse> postStatistics(String appId, String deviceId) {
        return BaseApplication.networkManager.getService(PrinterApi.class).bindDevice(appId, deviceId);
    }
}
