/*
 * Builds a multi-line text report of Java heap figures from Runtime and per-heap PSS and
 * dirty-page figures from Debug.MemoryInfo, logging it under the MemoryInfo tag as it is returned.
 * Heap byte counts are formatted through the Android Formatter with the caller's Context. Debug
 * figures, which are in kilobytes, go through the int overload of toMib.
 */
package com.tencent.component.utils;

import android.content.Context;
import android.os.Debug;
import android.text.format.Formatter;

import dalvik.system.Zygote;

public class MemoryUtils {
    public MemoryUtils() {
        Zygote.class.getName();
    }

    public static String getMemoryInfo(Context context) {
        String msg = "";
        // If any step throws, the error message is logged and msg is returned with only the lines
        // appended before the failure, possibly still empty.
        try {
            msg += "\ntotalMemory()=" + toMib(context, Runtime.getRuntime().totalMemory());
            msg += "\nmaxMemory()=" + toMib(context, Runtime.getRuntime().maxMemory());
            msg += "\nfreeMemory()=" + toMib(context, Runtime.getRuntime().freeMemory());

            Debug.MemoryInfo mi = new Debug.MemoryInfo();
            Debug.getMemoryInfo(mi);
            msg += "\ndbg.mi.dalvikPrivateDirty=" + toMib(mi.dalvikPrivateDirty);
            msg += "\ndbg.mi.dalvikPss=" + toMib(mi.dalvikPss);
            msg += "\ndbg.mi.dalvikSharedDirty=" + toMib(mi.dalvikSharedDirty);
            msg += "\ndbg.mi.nativePrivateDirty=" + toMib(mi.nativePrivateDirty);
            msg += "\ndbg.mi.nativePss=" + toMib(mi.nativePss);
            msg += "\ndbg.mi.nativeSharedDirty=" + toMib(mi.nativeSharedDirty);
            msg += "\ndbg.mi.otherPrivateDirty=" + toMib(mi.otherPrivateDirty);
            msg += "\ndbg.mi.otherPss" + toMib(mi.otherPss);
            msg += "\ndbg.mi.otherSharedDirty=" + toMib(mi.otherSharedDirty);
            msg += "\nTotalPrivateDirty=" + toMib(mi.getTotalPrivateDirty());
            msg += "\nTotalPss=" + toMib(mi.getTotalPss());
            msg += "\nTotalSharedDirty=" + toMib(mi.getTotalSharedDirty());

            LogUtil.i("MemoryInfo", msg);
        } catch (Exception ex) {
            LogUtil.e("MemoryInfo", ex.getMessage());
        }

        return msg;
    }

    public static void logMemoryStats(Context context) {
        LogUtil.i("MemoryInfo", getMemoryInfo(context));
    }

    public static int getAvailableMemorySize() {
        Debug.MemoryInfo mi = new Debug.MemoryInfo();
        Debug.getMemoryInfo(mi);
        // Returns the Dalvik private dirty figure in kilobytes, sampled fresh on each call.
        return mi.dalvikPrivateDirty;
    }

    private static String toMib(Context context, long mem) {
        return Formatter.formatFileSize(context, mem);
    }

    private static String toMib(int mem) {
        // Kilobytes to megabytes: 1536 kB gives 1536 / 1024.0 = 1.5, printed as "1.50MB".
        return String.format("%.2fMB", mem / 1024.0);
    }
}
