package com.tencent.component.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Component log facade: goes to the proxy the host sets, else to android.util.Log.
 */
public final class LogUtil {

    public interface LogProxy {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void flush();
    }

    private static final String LOGCAT_FILE = "logcat.log";

    private static volatile LogProxy sProxy;

    private LogUtil() {
    }

    public static void setProxy(LogProxy proxy) {
        sProxy = proxy;
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        LogProxy proxy = sProxy;
        if (proxy != null) {
            proxy.d(tag, withTrace(msg, tr));
        } else {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        LogProxy proxy = sProxy;
        if (proxy != null) {
            proxy.i(tag, withTrace(msg, tr));
        } else {
            Log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LogProxy proxy = sProxy;
        if (proxy != null) {
            proxy.w(tag, withTrace(msg, tr));
        } else {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogProxy proxy = sProxy;
        if (proxy != null) {
            proxy.e(tag, withTrace(msg, tr));
        } else {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Dumps the logcat buffer visible to this app into a file of the cache dir and returns it;
     * null when the dump fails.
     */
    public static File getLogFile(Context context) {
        File file = new File(context.getCacheDir(), LOGCAT_FILE);
        try {
            Process process = Runtime.getRuntime().exec(new String[] {
                    "logcat", "-d", "-v", "time", "-f", file.getAbsolutePath() });
            process.waitFor();
        } catch (Exception e) {
            Log.w("LogUtil", "logcat dump failed", e);
            return null;
        }
        return file.exists() ? file : null;
    }

    private static String withTrace(String msg, Throwable tr) {
        return tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
    }
}
