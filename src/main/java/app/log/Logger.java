/*
 * Debug logging that tags each message with the calling class, method and line, then sends it to a
 * registered callback or to logcat, and can also append it to a dated file. debug finds the
 * caller's frame, builds the tag, and passes the text to printLog, which slices long text for
 * logcat. writeToFile builds a base/yyyy/MM/dd.log path, creates it through ensureLogFile, and
 * appends one timestamped line. The flags, the callback and the file settings are static and
 * shared across threads.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class Logger {
    // 日志管理
    public static boolean enabled = true;
    private static boolean fileEnabled = false;
    private static String logDir = "";

    private static class LogBuffer {

        private StringBuilder builder = new StringBuilder();
        private Formatter fmt = new Formatter(builder);

    }

    private static ThreadLocal<LogBuffer> logBuffers = new ThreadLocal<LogBuffer>() {

        @Override
        protected LogBuffer initialValue() {
            return new LogBuffer();
        }

    };

    /**
     * When this is non-null, debug hands it the tag and text instead of writing to logcat; file
     * output is not affected.
     */
    public static LogCallback callback;

    private static StackTraceElement getCallerElement() {
        // Takes a fixed depth in the current stack to land on the code that called debug. Wrapping
        // debug in another helper, or calling this from a different depth, shifts the frame it
        // picks.
        return java.lang.Thread.currentThread().getStackTrace()[4];
    }

    private static String callerSimpleName(final StackTraceElement caller) {
        final String className = caller.getClassName();
        // Keeps the text after the last dot, so app.log.Logger becomes Logger; a name with no dots
        // comes back whole because lastIndexOf gives -1.
        return (className.substring(className.lastIndexOf(".") + 1));
    }

    private static String formatCaller(final StackTraceElement caller) {
        final String full = String.format(Locale.getDefault(), "%s.%s(Line:%d)", callerSimpleName(caller),
                caller.getMethodName(), caller.getLineNumber());
        // The isEmpty test on a constant is never true, so the tag is always the fixed label, a
        // colon, then Class.method(Line:n).
        return TextUtils.isEmpty("Marlow") ? full : ("Marlow" + ":" + full);
    }

    private static void printLine(int iLogLevelVal, String strTag, String strLogInfo) {
        printLog(iLogLevelVal, strTag, strLogInfo, null);
    }

    // 分片输出，每片最多3072个字符
    private static void printLog(int iLogLevelVal, String strTag, String strLogInfo, Throwable tr) {
        // Null text logs nothing, and so does text that is empty after trimming, because the loop
        // below never runs.
        if (strLogInfo == null)
            return;
        String strLogInfoSafe = strLogInfo.trim();

        final int SLICE_LEN = 3072;
        int beginIdx = 0;
        int leftLen = strLogInfoSafe.length();

        // Walks the text in chunks of at most SLICE_LEN characters. For 7000 characters it takes
        // 3072 from 0, then 3072 from 3072, then the last 856 from 6144; beginIdx then equals the
        // length and the loop ends.
        while (beginIdx < strLogInfoSafe.length()) {
            int tmpLen = leftLen <= SLICE_LEN ? leftLen : SLICE_LEN;
            String strLogInfoSlice = leftLen <= SLICE_LEN ? strLogInfoSafe.substring(beginIdx) :
                    strLogInfoSafe.substring(beginIdx, beginIdx + tmpLen);

            // Levels map as 0 info, 1 verbose, 2 debug, 3 warn, 4 error and 5 wtf; any other value
            // prints nothing.
            if (tr != null) {
                switch (iLogLevelVal) {
                    case 0:
                        Log.i(strTag, strLogInfoSlice.trim(), tr);
                        break;
                    case 1:
                        Log.v(strTag, strLogInfoSafe, tr);
                        break;
                    case 2:
                        Log.d(strTag, strLogInfoSlice.trim(), tr);
                        break;
                    case 3:
                        Log.w(strTag, strLogInfoSafe, tr);
                        break;
                    case 4:
                        Log.e(strTag, strLogInfoSafe, tr);
                        break;
                    case 5:
                        Log.wtf(strTag, strLogInfoSafe, tr);
                        break;
                }
            } else {
                switch (iLogLevelVal) {
                    case 0:
                        Log.i(strTag, strLogInfoSlice.trim());
                        break;
                    case 1:
                        Log.v(strTag, strLogInfoSafe);
                        break;
                    case 2:
                        Log.d(strTag, strLogInfoSlice.trim());
                        break;
                    case 3:
                        Log.w(strTag, strLogInfoSafe);
                        break;
                    case 4:
                        Log.e(strTag, strLogInfoSafe);
                        break;
                    case 5:
                        Log.wtf(strTag, strLogInfoSafe);
                        break;
                }
            }

            beginIdx += tmpLen;
            leftLen = leftLen >= tmpLen ? (leftLen - tmpLen) : 0;
        }

    }

    private static void ensureLogFile(String filePath) {
        // Cuts the path at its last slash to get the parent folder. This needs a path that
        // contains a slash, because with none substring throws; writeToFile always passes such a
        // path.
        String fpath = filePath.substring(0, filePath.lastIndexOf("/"));
        File path = new File(fpath);
        File file = new File(filePath);
        if (!file.exists()) {
            // Creates every missing parent folder before the file, since createNewFile fails when
            // its folder is absent; an IOException is printed and the file stays missing.
            path.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写入日志文件
     *
     * @param filePath      日志文件路径(该路径不包括文件)
     * @param iLogLevelVal  日志级别
     * @param strTag        日志标签
     * @param strLogInfo    日志信息
     * @param throwable     异常信息
     */
    public static void writeToFile(String filePath, int iLogLevelVal, String strTag, String strLogInfo, Throwable throwable) {
        // filePath is a folder prefix and should end with a separator, because the year folder is
        // appended straight onto it.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        BufferedWriter metaWriter = null;
        String LOG_TAG = "";
        switch (iLogLevelVal) {
            case 0:
                LOG_TAG = "LOG_I";
                break;
            case 1:
                LOG_TAG = "LOG_V";
                break;
            case 2:
                LOG_TAG = "LOG_D";
                break;
            case 3:
                LOG_TAG = "LOG_W";
                break;
            case 4:
                LOG_TAG = "LOG_E";
                break;
            case 5:
                LOG_TAG = "LOG_WTF";
                break;

        }

        // One Date instance feeds every pattern, so the year, month and day folders and the line
        // timestamp all describe the same moment, even across midnight.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        Date mDate = new Date();
        String stry, strm, strd, strlog;
        sDateFormat.applyPattern("yyyy");
        stry = sDateFormat.format(mDate);

        sDateFormat.applyPattern("MM");
        strm = sDateFormat.format(mDate);

        sDateFormat.applyPattern("dd");
        strd = sDateFormat.format(mDate);
        sDateFormat.applyPattern("[yyyy-MM-dd HH:mm:ss]");
        strlog = sDateFormat.format(mDate);//这是当前时间转换为String

        String fpath = filePath + stry + "/" + strm + "/" + strd + ".log";// 文件路径


        File file = new File(fpath);

        if (!file.exists()) {
            ensureLogFile(fpath);
        }

        String logContent = "";
        try {
            // Opens in append mode so earlier lines of the day are kept; closing in finally
            // flushes the buffer and releases the file even after a write error.
            metaWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            if (throwable != null) {
                logContent = strlog + " " + strTag + " " + LOG_TAG + " " + strLogInfo + " " + throwable.toString() + "\r\n";
            } else {
                logContent = strlog + " " + strTag + " " + LOG_TAG + " " + strLogInfo + " " + ", throwable=null \r\n";
            }
            metaWriter.write(logContent);
        } catch (Exception writeError) {
            writeError.printStackTrace();
        } finally {
            if (metaWriter != null) {
                try {
                    metaWriter.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }
    }

    public static void debug(String strLogInfo) {
        if (!enabled)
            return;

        // 获取调用位置作为日志标签
        final String tag = formatCaller(getCallerElement());
        if (callback != null) {
            callback.log(tag, strLogInfo);
        } else {
            printLine(2, tag, strLogInfo);
        }
        // 判断是否需要记录日志文件
        if (fileEnabled) {
            // logDir is used as the base directory of the log file.
            writeToFile(logDir, 2, tag, strLogInfo, null);
        }
    }

    public interface LogCallback {
        void log(String tag, String info);
    }
}
