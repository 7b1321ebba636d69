/*
 * Contract for the transport side of a printer, which PrinterManager drives. The manager calls
 * init with its stored context, starts scans and connections whose outcomes come back through the
 * two nested callbacks, and pushes raw bytes with write.
 */
package app.printer.api;

import android.content.Context;

import app.printer.manager.PrinterManager;

import java.util.List;

public interface PrinterDriver {
    /**
     * 初始化打印机驱动
     * @param context Android上下文
     */
    void init(Context context);

    /**
     * 连接打印机设备
     * @param device 连接的设备
     * @param callback 连接结果回调
     */
    boolean connect(PrinterManager.PrinterDevice device, ConnectCallback callback);

    /**
     * 断开打印机设备
     */
    void disconnect();

    /**
     * 扫描打印机设备
     * @param callback 扫描结果回调
     */
    boolean startScan(ScanCallback callback);

    /**
     * 停止扫描打印机设备
     */
    void stopScan();


    /**
     * Sends count bytes of the array starting at offset. PrinterManager calls it only while
     * connected and returns its result unchanged as its own write result.
     */
    boolean write(byte[] bytes, int offset, int count);

    public interface ScanCallback{
        void onScan(boolean success, List<PrinterManager.PrinterDevice> devices);
    }


    public interface ConnectCallback{
        void onConnect(boolean connected, int errorCode, String errorMsg, PrinterManager.PrinterDevice device);
    }
}
