package cn.torvorio.btprinter.ui.activity.index.device;

import app.printer.manager.PrinterManager;
import app.ui.base.BaseView;

import java.util.List;

/**
 * 操作接口
 */
public interface DeviceView extends BaseView {

    /**
     * 连接结果
     * @param state 成功或失败
     */
    public void showConnectResult(boolean state,int code,String message, PrinterManager.PrinterDevice device);

    /**
     * 搜索设备时的结果回调
     *
     * @param devices 设备列表
     */
    public void showDeviceList(boolean state, List<PrinterManager.PrinterDevice> devices);

    /**
     * 显示消息
     * @param message 消息
     */
    public void showMessage(String message);

    /**
     * 结束进度条显示
     */
    public void hideProgress();
}
