package c.a.a.g.config;

import c.a.a.g.model.BaseResponse;

/**
 * Inherits code and message, so isFailure and getMessage apply to a config reply too. The fields
 * have getters only, and nothing in this class assigns them.
 */
public class PrinterConfig extends BaseResponse {

    private int paperWidth;
    private int printerType;
    private String version;
    private String firmware;
    private String serialNumber;

    private String model;

    private boolean wifiEnabled;
    private boolean autoCut;
    private boolean labelMode;
    private boolean soundEnabled;
    private boolean feedEnabled;

    public int getPrinterType() {
        return printerType;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getFirmware() {
        return firmware;
    }

    public boolean isAutoCut() {
        return autoCut;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public boolean isLabelMode() {
        return labelMode;
    }

    public boolean isFeedEnabled() {
        return feedEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }
}
