package com.tencent.component.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.util.List;

public final class ProcessUtils {

    private static volatile String sProcessName;

    private ProcessUtils() {
    }

    public static String myProcessName(Context context) {
        String name = sProcessName;
        if (name == null) {
            name = queryProcessName(context);
            sProcessName = name;
        }
        return name;
    }

    public static boolean isMainProcess(Context context) {
        String name = myProcessName(context);
        return name != null && name.equals(context.getApplicationInfo().processName);
    }

    private static String queryProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int len = 0;
            int read;
            while (len < buffer.length && (read = in.read()) > 0) {
                buffer[len++] = (byte) read;
            }
            return len > 0 ? new String(buffer, 0, len) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
