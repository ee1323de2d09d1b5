package com.syteria.proxy.feedcomponent;

/**
 * Static log of the feed component; writes nothing until FeedGlobalEnv.init gave it a Log.
 */
public final class FLog {

    private FLog() {
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log log = FeedGlobalEnv.getLog();
        if (log != null) {
            log.debug(tag, msg, tr);
        }
    }

    public static void log(String tag, String msg) {
        Log log = FeedGlobalEnv.getLog();
        if (log != null) {
            log.info(tag, msg, null);
        }
    }
}
