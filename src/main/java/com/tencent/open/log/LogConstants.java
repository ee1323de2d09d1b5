package com.tencent.open.log;

/** Settings of the SDK file log. */
public class LogConstants {
    public static final int ALL_LEVELS = 1 | 2 | 4 | 8 | 16 | 32;
    /** Levels written to the file: info and up. */
    public static final int LOG_LEVEL = 4 | 8 | 16 | 32;
    public static final String LOG_DIR = "tencent/msflogs/com/tencent/mobileqq/opensdk";
    public static final long MIN_SDCARD_SPACE = 8L * 1024 * 1024;
    public static final int MAX_BLOCK_COUNT = 24;
    public static final int BLOCK_SIZE = 256 * 1024;
    public static final int BUFFER_SIZE = 8 * 1024;
    public static final String THREAD_NAME = "SDK_FILE_LOG";
    public static final long FLUSH_INTERVAL = 10000L;
    public static final String FILE_EXTENSION = ".log";
    public static final long KEEP_PERIOD = 7L * 24 * 3600 * 1000;
}
