package com.tencent.open.log;

/**
 * Logger of the SDK log: print passes an entry on to log when enabled and its level (a bit flag:
 * 1 V, 2 D, 4 I, 8 W, 16 E, 32 A) is in the logger's level mask.
 */
public abstract class AbstractLogger {
    private final int level;
    private final boolean enabled;
    private final LogFormatter formatter;

    public AbstractLogger() {
        this(LogConstants.ALL_LEVELS, true, LogFormatter.INSTANCE);
    }

    public AbstractLogger(int level, boolean enabled, LogFormatter formatter) {
        this.level = level;
        this.enabled = enabled;
        this.formatter = formatter;
    }

    public void print(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        if (enabled && StorageUtils2.Flags.hasFlag(this.level, level)) {
            log(level, thread, time, tag, msg, tr);
        }
    }

    public LogFormatter getFormatter() {
        return formatter;
    }

    protected abstract void log(int level, Thread thread, long time, String tag, String msg, Throwable tr);
}
