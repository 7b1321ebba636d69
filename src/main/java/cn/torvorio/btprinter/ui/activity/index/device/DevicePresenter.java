/*
 * Runs device scans and connections through the shared printer manager and forwards their results
 * to the attached DeviceView. Each callback first checks that a view is still attached, because
 * results can arrive after the fragment has detached. The connecting flag is shared by the two
 * operations: connectDevice sets it, searchDevices clears it, and scan results are dropped while
 * it is set.
 */
package cn.torvorio.btprinter.ui.activity.index.device;

import app.printer.manager.PrinterManager;
import app.ui.base.BasePresenter;

import cn.torvorio.btprinter.app.MyApp;

import java.util.List;

public class DevicePresenter extends BasePresenter<DeviceView> implements DevicePresenterContract {

    private boolean connecting = false;

    public DevicePresenter() {
        new DeviceStub();
    }

    /**
     * 连接设备
     * @param device 设备
     */
    public void connectDevice(PrinterManager.PrinterDevice device) {
        if (!isViewAttached()) {
            return;
        }
        // The flag stays true after the connect callback too; only the next searchDevices call
        // clears it.
        connecting = true;
        view.showMessage("正在连接设备");
        MyApp.printerManager.connect(device, new PrinterManager.PrinterConnectCallback() {

            @Override
            public void onConnect(boolean result, int code, String message, PrinterManager.PrinterDevice device) {
                if (!isViewAttached()) {
                    return;
                }
                view.hideProgress();
                view.showConnectResult(result,code,message,device);
            }
        });
    }

    /**
     * 搜索设备
     */
    public void searchDevices() {
        if (!isViewAttached()) {
            return;
        }
        connecting = false;
        view.showMessage("正在搜索设备");
        MyApp.printerManager.scan(new PrinterManager.ScanListener() {
            @Override
            public void onScan(boolean complete, List<PrinterManager.PrinterDevice> devices) {
                if(!isViewAttached()){
                    return;
                }
                if(connecting){
                    // 正在连接中，忽略搜索结果
                    return;
                }
                // The loading message is dismissed only on the final scan callback, while partial
                // results still reach the view.
                if (complete) {
                    view.hideProgress();
                }
                view.showDeviceList(complete, devices);
            }
        });
    }
}
