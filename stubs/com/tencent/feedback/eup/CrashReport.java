/*
 * Stand-in for the crash-report SDK (crash capture and upload to the vendor's server). It records
 * each uncaught Java crash, with the app's extra message, to a text file in the app's private
 * "feedback" directory, keeping the newest maxStoredNum records, and uploads nothing. Native
 * crashes need the SDK's native library and are not captured.
 */
package com.tencent.feedback.eup;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.tencent.feedback.upload.UploadHandleListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class CrashReport {
    private static Context sContext;
    private static String sUserId = "";
    private static String sProductVersion = "";
    private static String sApkSha1 = "";
    private static int sMaxStoredNum = 10;

    public static void setProductVersion(Context context, String version) {
        sProductVersion = version;
    }

    public static void setAPKSHa1(Context context, String sha1) {
        sApkSha1 = sha1;
    }

    public static void setSOFile(Context context, List<SoFile> soFiles) {
    }

    public static void setUserId(Context context, String userId) {
        sUserId = userId;
    }

    public static void initNativeCrashReport(Context context, String tombDir, boolean debug) {
    }

    public static void initCrashReport(Context context, final CrashHandleListener listener, UploadHandleListener uploadListener,
                                       boolean debug, CrashStrategyBean strategy) {
        sContext = context.getApplicationContext();
        final int maxLogLength = strategy != null ? strategy.getMaxLogLength() : 20000;
        sMaxStoredNum = strategy != null ? strategy.getMaxStoredNum() : 10;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    long time = System.currentTimeMillis();
                    String type = e.getClass().getName();
                    String stack = Log.getStackTraceString(e);
                    if (stack.length() > maxLogLength) {
                        stack = stack.substring(0, maxLogLength);
                    }
                    String extra = null;
                    if (listener != null) {
                        listener.onCrashHandleStart(false);
                        extra = listener.getCrashExtraMessage(false, type, "", stack, 0, time);
                        listener.onCrashSaving(false, type, "", stack, 0, time, sUserId, "", String.valueOf(time), String.valueOf(Process.myPid()));
                    }
                    record("crash", "type:" + type + "\nthread:" + thread.getName() + "\nuser:" + sUserId
                            + "\nversion:" + sProductVersion + " " + sApkSha1 + "\n" + stack + "\n" + (extra != null ? extra : ""));
                    if (listener != null) {
                        listener.onCrashHandleEnd(false);
                    }
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    /** Writes a record (crash, anr) and drops the oldest beyond the kept number. */
    public static synchronized void record(String kind, String text) {
        if (sContext == null) {
            return;
        }
        File dir = sContext.getDir("feedback", Context.MODE_PRIVATE);
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, kind + "_" + System.currentTimeMillis() + ".txt"));
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e("CrashReport", "cannot record " + kind, e);
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > sMaxStoredNum) {
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (int i = 0; i < files.length - sMaxStoredNum; i++) {
                files[i].delete();
            }
        }
    }
}
