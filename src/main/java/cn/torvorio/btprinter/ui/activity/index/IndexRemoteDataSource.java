package cn.torvorio.btprinter.ui.activity.index;

import c.a.a.g.api.PrinterApi;
import c.a.a.g.config.PrinterConfig;
import c.a.a.g.model.SimpleResponse;
import app.base.BaseApplication;

/**
 * Each method asks the shared network manager for a PrinterApi on every call and passes its
 * arguments through unchanged.
 */
public class IndexRemoteDataSource implements IndexDataSource {

    @Override
    public e.a.e_2<PrinterConfig> fetchAppStatus(int versionCode) {
        return BaseApplication.networkManager.create(PrinterApi.class).getConfig(versionCode);
    }

    @Override
    public e.a.e_2<SimpleResponse> submitFeedback(int versionCode,
                                                  String model,
                                                  String version,
                                                  String device,
                                                  String content) {
        return BaseApplication.networkManager.create(PrinterApi.class).setFeedback(versionCode, model, version, device, content);
    }

    @Override
    public e.a.e_2<SimpleResponse> postStatistics(String appId, String deviceId) {
        // Statistics are sent through bindDevice.
        return BaseApplication.networkManager.create(PrinterApi.class).bindDevice(appId, deviceId);
    }
}
