package com.tencent.component.network.module.base;

import com.tencent.component.network.module.base.inter.Log;

/**
 * Logging of the network library. Goes to the installed Log, or to android.util.Log until one is
 * set.
 */
public class QDLog {
    private static volatile Log sLog;

    public static void setLog(Log log) {
        sLog = log;
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        Log log = sLog;
        if (log == null) {
            android.util.Log.v(tag, msg, tr);
        } else if (log.isVerboseEnabled()) {
            log.v(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log log = sLog;
        if (log == null) {
            android.util.Log.d(tag, msg, tr);
        } else if (log.isDebugEnabled()) {
            log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log log = sLog;
        if (log == null) {
            android.util.Log.i(tag, msg, tr);
        } else if (log.isInfoEnabled()) {
            log.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log log = sLog;
        if (log == null) {
            android.util.Log.w(tag, msg, tr);
        } else if (log.isWarnEnabled()) {
            log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log log = sLog;
        if (log == null) {
            android.util.Log.e(tag, msg, tr);
        } else if (log.isErrorEnabled()) {
            log.e(tag, msg, tr);
        }
    }
}
