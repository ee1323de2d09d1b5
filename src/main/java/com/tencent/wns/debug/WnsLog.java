package com.tencent.wns.debug;

import com.tencent.base.debug.FileTracer;

/**
 * Log of the service process, written to the service-side trace files.
 */
public class WnsLog extends WnsTracer {

    private static volatile WnsLog log;

    private static WnsLog get() {
        if (log == null) {
            synchronized (WnsLog.class) {
                if (log == null) {
                    log = new WnsLog();
                }
            }
        }
        return log;
    }

    private WnsLog() {
        fileTracer = new FileTracer(SERVICE_CONFIG);
        setInstance(this);
        onSharedPreferenceChanged(null, null);
    }

    public static void v(String tag, String msg) {
        get().trace(1, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable e) {
        get().trace(1, tag, msg, e);
    }

    public static void d(String tag, String msg) {
        get().trace(2, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable e) {
        get().trace(2, tag, msg, e);
    }

    public static void i(String tag, String msg) {
        get().trace(4, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable e) {
        get().trace(4, tag, msg, e);
    }

    public static void w(String tag, String msg) {
        get().trace(8, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable e) {
        get().trace(8, tag, msg, e);
    }

    public static void e(String tag, String msg) {
        get().trace(16, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable e) {
        get().trace(16, tag, msg, e);
    }
}
