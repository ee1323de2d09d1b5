package com.syteria.proxy.feedcomponent;

/**
 * Where the feed component's log lines go; the host supplies it to FeedGlobalEnv.init.
 */
public interface Log {
    void debug(String tag, String msg, Throwable tr);

    void info(String tag, String msg, Throwable tr);

    void warn(String tag, String msg, Throwable tr);

    void error(String tag, String msg, Throwable tr);
}
