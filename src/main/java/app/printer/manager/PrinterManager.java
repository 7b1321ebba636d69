/*
 * Process-wide singleton that joins one PrinterDriver, used for scanning, connecting and raw
 * writes, with one BitmapPrinter, used for paper feed and bitmap output. init should run first,
 * since setDriver hands the stored context to driver.init. The connected flag is set only from the
 * driver's connect callback and is cleared by connect and resetDriver. feedLines, feedDots, write,
 * printBitmap and printTestPage check it before touching either collaborator. printBitmap runs on
 * a new thread and answers through a callback, and printTestPage draws a page sized from the
 * bitmap printer's paper size and sends it down that same path.
 */
package app.printer.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.printer.api.BitmapPrinter;
import app.printer.api.PrinterDriver;

import cn.torvorio.btprinter.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class PrinterManager {

    /**
     * Application context once init has run, or the passed context if none was available. It is
     * null before init, and it is used by setDriver and to load the launcher icon for the test
     * page.
     */
    private Context context = null;
    private PrinterDriver driver = null;
    private BitmapPrinter bitmapPrinter = null;
    /**
     * True only after the driver's connect callback reports success. It is reset at the start of
     * each connect and by resetDriver.
     */
    private boolean connected = false;

    private PrinterManager() {
    }
    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder
    {
        private static final PrinterManager INSTANCE = new PrinterManager();
    }
    public static PrinterManager getInstance()
    {
        return PrinterManager.SingletonHolder.INSTANCE;
    }

    /**
     * Any exception from the driver is swallowed, so a failing disconnect is silent. The connected
     * flag is not changed here.
     */
    public void disconnect(){
        try {
            if(this.driver != null){
                this.driver.disconnect();
            }
        }catch (Exception ex){

        }
    }


    /**
     * Name and address of a found printer. toJson and fromJson round-trip it through Gson by field
     * name, so renaming a field changes the stored JSON.
     */
    public static class PrinterDevice{
        private String name;
        private String address;

        public PrinterDevice(String name, String address) {
            this.name = name;
            this.address = address;
        }

        public static PrinterManager.PrinterDevice fromJson(String json){
            return new com.google.gson.Gson().fromJson(json, PrinterManager.PrinterDevice.class);
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String toJson(){
            return new com.google.gson.Gson().toJson(this);
        }
    }
    /**
     * Each call starts its own thread, so the callback runs off the caller's thread and separate
     * calls are not ordered against each other. The result is false if no bitmap printer is set,
     * the manager is not connected, printBitmap returns false, or anything throws; otherwise it is
     * true.
     */
    public void printBitmap(int x, int y, Bitmap bitmap, PrinterManager.PrintResultCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if ((PrinterManager.this.bitmapPrinter == null) || (!PrinterManager.this.connected) ||
                            (!PrinterManager.this.bitmapPrinter.printBitmap(x, y, bitmap))) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }catch (Exception ex)
                {
                    // If printing throws, the exception is logged and the print reports failure.
                    ex.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        }).start();
    }
    /**
     * Disconnects any current device first. It then stores the application context, falling back
     * to the given context only if getApplicationContext returns null.
     */
    public void init(Context context){
        this.disconnect();
        Context appContext = context.getApplicationContext();
        if(appContext != null)
        {
            context = appContext;
        }
        this.context = context;
    }
    /**
     * Stops the old driver's scan and clears connected before switching. The new driver is
     * initialized with whatever context init stored, which is null if init has not run.
     */
    public void setDriver(PrinterDriver driver){
        this.resetDriver();
        this.driver = driver;
        if(this.driver != null)
        {
            this.driver.init(this.context);
        }

    }

    /**
     * 设置一个图形打印驱动
     * @param bitmapPrinter 图形打印驱动
     */
    public void setBitmapPrinter(BitmapPrinter bitmapPrinter) {
        // The argument must be non-null, since reset() is called on it at once. It is attached to
        // the manager only on the next successful connect, not here.
        this.bitmapPrinter = bitmapPrinter;
        this.bitmapPrinter.reset();
    }

    /**
     * 走纸指定行数
     */
    public boolean feedLines(final int lines){
        // Returns false without feeding when no bitmap printer is set or the manager is not
        // connected.
        if(this.bitmapPrinter == null || (!this.connected))
        {
            return false;
        }
        return this.bitmapPrinter.feedLines(lines);
    }

    /**
     * Returns true once the request is handed to the driver, not when the device is connected; the
     * outcome arrives in callback. The driver's own connect return value is not used.
     */
    public boolean connect(PrinterManager.PrinterDevice device, PrinterManager.PrinterConnectCallback callback){
        // Cleared before the attempt, so writes and prints are refused while a connection is
        // pending or after it fails.
        connected = false;
        if(this.driver == null || callback == null)
        {
            return false;
        }
        this.driver.connect(device, new PrinterDriver.ConnectCallback() {
            @Override
            public void onConnect(boolean connected, int errorCode, String errorMsg, PrinterDevice device) {
                // The caller's callback runs before connected is updated, so isConnected() called
                // inside it still returns false.
                callback.onConnect(connected, errorCode, errorMsg, device);
                PrinterManager.this.connected = connected;
                if(connected  && PrinterManager.this.bitmapPrinter != null)
                {
                    PrinterManager.this.bitmapPrinter.attach(PrinterManager.getInstance());
                }
            }
        });
        return true;
    }

    public boolean printTestPage(final PrinterManager.PrintResultCallback callback){
        if(this.bitmapPrinter == null || (!this.connected))
        {
            if(callback != null)
            {
                callback.onResult(false);
            }
            return false;
        }
        // Width is element 0 and height is element 1; both are used directly as bitmap pixel
        // dimensions.
        int[] paperSize = this.bitmapPrinter.getPaperSize();
        int width = paperSize[0];
        int height = paperSize[1];
        // A new custom paper is 0 mm wide (or its paddings take all its width): there is no page to
        // draw, so the test page fails as it does without a connection.
        if(width <= 0)
        {
            if(callback != null)
            {
                callback.onResult(false);
            }
            return false;
        }
        // A zero height is replaced by the width, so width 384 and height 0 give a 384 x 384 page.
        if(height == 0)
        {
            height = width;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        Rect rect = new Rect();
        rect.set(0, 0, width, height);
        // The page is filled white first, and then the same rect is stroked black to draw the
        // border, followed by both diagonals.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawRect(rect, paint);
        canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
        canvas.drawLine(rect.right, rect.top, rect.left, rect.bottom,paint);
        // Text baselines step down 15 px from y=30 to y=150, so a page shorter than that clips the
        // instructions.
        paint.setTextSize(30);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText("这是打印机测试页", 0, 30, paint);
        paint.setTextSize(15);
        canvas.drawText("如果一切正常，您会看到：", 0, 45, paint);
        canvas.drawText("1.四周有闭合的边框；", 0, 60, paint);
        canvas.drawText("2.中间对角线连接对角；", 0, 75, paint);
        canvas.drawText("3.垂直中心和水平中心有虚线；", 0, 90, paint);
        canvas.drawText("4.右下角有本软件的logo图标。", 0, 105, paint);
        canvas.drawText("如果您看到的画面不是这样的，", 0, 120, paint);
        canvas.drawText("则说明打印纸设置可能有误。", 0, 135, paint);
        canvas.drawText("请仔细阅读教程后重试！", 0, 150, paint);

        paint.setStrokeWidth(2);
        // A 2-px dot every 5 px along the middle row and the middle column draws the dashed centre
        // lines. For example, width 384 puts the vertical line at x=192.
        for (int i = 0; i < width; i++) {
            if ((i % 5) == 0) {
                canvas.drawPoint(i, height / 2, paint);
            }
        }
        for (int i = 0; i < height; i++) {
            if ((i % 5) == 0) {
                canvas.drawPoint(width/ 2, i, paint);
            }
        }
        paint.setStrokeWidth(1);
        // Renders the launcher icon to its own bitmap at intrinsic size, then draws it at half
        // size ending at the bottom-right corner. For example, a 96 x 96 icon fills the last 48 x
        // 48 px.
        Drawable drawable = this.context.getResources().getDrawable(R.mipmap.ic_launcher);
        Bitmap imageBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(imageBitmap);
        drawable.setBounds(0, 0, imageCanvas.getWidth(), imageCanvas.getHeight());
        drawable.draw(imageCanvas);
        Rect imageRect = new Rect();
        imageRect.set(width - (imageBitmap.getWidth() / 2), height - (imageBitmap.getHeight() / 2), width, height);
        canvas.drawBitmap(imageBitmap, null, imageRect, null);

        paint.setTextSize(15);
        // Footer baselines sit 40, 20 and 2 px above the bottom edge, the last holding the current
        // local time.
        canvas.drawText("By 示例作者~~~", 0, height - 40, paint);
        paint.setTextSize(20);
        canvas.drawText("打印时间：", 0, height - 20, paint);
        paint.setTextSize(15);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis()), 0, height -2, paint);

        // On success, two lines are fed on the print thread before the caller's callback runs, so
        // the caller hears back only after that feed.
        this.printBitmap(0, 0, bitmap, new PrintResultCallback() {
            @Override
            public void onResult(boolean success) {
                if(success){
                    PrinterManager.this.feedLines(2);
                }
                if(callback != null){
                    callback.onResult(success);
                }
            }
        });
        // True means the page was handed to the background print, not that it printed.
        return true;

    }

    /**
     * Returns false when there is no driver or no listener. Otherwise each scan result is
     * forwarded to the listener unchanged, and startScan's return value is not used.
     */
    public boolean scan(PrinterManager.ScanListener listener){
        if(this.driver == null || listener == null)
        {
            return false;
        }
        this.driver.startScan(new PrinterDriver.ScanCallback() {
            @Override
            public void onScan(boolean success, List<PrinterDevice> devices) {
                listener.onScan(success, devices);
            }
        });
        return true;
    }


    /**
     * Writes the whole array; a null array throws on bytes.length before any connection check.
     */
    public boolean write(byte[] bytes){
        return PrinterManager.this.write(bytes, 0, bytes.length);
    }
    /**
     * Returns false without writing when there is no driver or the manager is not connected;
     * otherwise it returns the driver's result.
     */
    public boolean write(byte[] bytes, int offset, int count){
        if(this.driver == null || (!this.connected))
        {
            return false;
        }
        return this.driver.write(bytes, offset, count);
    }

    /**
     * Stops scanning but does not call driver.disconnect. It clears connected, so later writes,
     * feeds and prints are refused until a new connect succeeds.
     */
    public void resetDriver(){
        if(this.driver != null) {
            this.driver.stopScan();
        }
        this.connected = false;
    }



    /**
     * Returns false without feeding when no bitmap printer is set or the manager is not connected.
     */
    public boolean feedDots(int dots){
        if(this.bitmapPrinter == null || (!this.connected))
        {
            return false;
        }
        return this.bitmapPrinter.feedDots(dots);
    }

    public boolean isConnected(){
        return this.connected;
    }


    /**
     * 唤醒打印机，向打印机写入一个空字节。
     * @return 写入成功返回true，否则返回false。
     */
    public boolean wakeUp(){
        return PrinterManager.this.write(new byte[]{0x00}, 0, 1);
    }

    /**
     * Called on the print thread by printBitmap, or synchronously by printTestPage when it fails
     * before drawing.
     */
    public interface PrintResultCallback{
        public void onResult(boolean success);
    }
    public interface PrinterConnectCallback{
        public void onConnect(boolean success, int errorCode, String errorMsg, PrinterManager.PrinterDevice device);
    }
    public interface ScanListener{
        public void onScan(boolean success, List<PrinterManager.PrinterDevice> devices);
    }
}
