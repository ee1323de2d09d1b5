package com.tencent.component.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the library runs in debug mode: as the app sets it, else as the package is built.
 */
public final class DebugConfig {

    private static volatile Boolean sPackageDebuggable;

    /** A test account the debug login screen offers; unset (0 and null) in a normal build. */
    public static final class DebugAcount {
        public static long sUin;
        public static String sPassword;

        private DebugAcount() {
        }
    }

    private DebugConfig() {
    }

    public static void setPackageDebuggable(boolean debuggable) {
        sPackageDebuggable = debuggable;
    }

    public static boolean isDebuggable(Context context) {
        Boolean debuggable = sPackageDebuggable;
        if (debuggable != null) {
            return debuggable;
        }
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
