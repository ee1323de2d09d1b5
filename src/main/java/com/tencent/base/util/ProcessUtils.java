package com.tencent.base.util;

import android.content.Context;

/**
 * The process name and main-process flag; the host may set them, else they are looked up.
 */
public final class ProcessUtils {

    private static volatile String sProcessName;
    private static volatile Boolean sIsMainProcess;

    private ProcessUtils() {
    }

    public static void setProcessName(String processName) {
        sProcessName = processName;
    }

    public static void setIsMainProcess(boolean isMainProcess) {
        sIsMainProcess = isMainProcess;
    }

    public static String myProcessName(Context context) {
        String name = sProcessName;
        return name != null ? name : com.tencent.component.utils.ProcessUtils.myProcessName(context);
    }

    public static boolean isMainProcess(Context context) {
        Boolean main = sIsMainProcess;
        return main != null ? main : com.tencent.component.utils.ProcessUtils.isMainProcess(context);
    }
}
