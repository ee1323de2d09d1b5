package com.tencent.component.app.diskcleanup;

/**
 * Log of the cleanup classes; it goes to the ILogger given to CleanupMgr.init and nowhere before.
 */
public final class Logger {

    private static volatile ILogger sLogger;

    private Logger() {
    }

    static void setLogger(ILogger logger) {
        sLogger = logger;
    }

    public static void d(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        ILogger logger = sLogger;
        if (logger != null) {
            logger.e(tag, msg, t);
        }
    }
}
