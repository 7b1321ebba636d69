package app.printer.api;

import android.graphics.Bitmap;

import app.printer.manager.PrinterManager;

/**
 * 图形打印处理类。
 */
public interface BitmapPrinter {


    /**
     * 绑定打印机管理器对象。
     * @param manager 打印管理器
     */
    public void attach(PrinterManager manager);


    /**
     * 按行走纸
     * @param lines 行数
     */
    public boolean feedLines(int lines);

    /**
     * PrinterManager asks this only while a driver is connected; otherwise it reports false
     * itself.
     */
    public boolean feedDots(int dots);

    /**
     * 打印位图。
     *
     * @param locationX 打印的位图的x坐标
     * @param locationY 打印的位图的y坐标
     * @param bitmap 打印的位图
     */
    public boolean printBitmap(int locationX, int locationY, Bitmap bitmap);

    /**
     * 获取当前选中的纸张大小
     * @return 返回纸张的宽高
     */
    public int[] getPaperSize();

    /**
     * 设置为当前图形打印驱动时调用。
     */
    public void reset();


    public interface PrintListener {
        public void onPrintTestPage();
        public void onPaperChanged();
        public void onPrint();

        /**
         * A feed button was pressed: byLine for the line button, otherwise the dot button.
         */
        public void onFeed(boolean state, boolean byLine);
    }
}
