package com.jalnovik.app;

/**
 * Debug switches of the app; all off in a release build. AppConfig sets the package-debuggable
 * group from the installed package's flags.
 */
public class DebugConfig {
    public static boolean isDebug = false;
    public static boolean debugEnabled = false;
    public static boolean strictModeEnabled = false;
    public static boolean useDebugEnvironment = false;
    public static boolean isNpTestEnabled = false;
    public static boolean packageDebuggable = false;
    public static boolean debugLogEnabled = false;
    public static boolean debugTraceEnabled = false;
    public static boolean debugCheckEnabled = false;
}
