package com.tencent.component.biz.common.offline;

import android.util.Log;

/**
 * Log of the offline engine and the web plugins; the level argument is the caller's detail level
 * and every level is written.
 */
public class QLog {
    public static boolean isColorLevel() {
        return true;
    }

    public static boolean isDevelopLevel() {
        return true;
    }

    public static void d(String tag, int level, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, int level, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, int level, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, int level, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, int level, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, int level, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
