package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

/** The host application as the SDK sees it; set by the host with setContext. */
public class AppEnvironment {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    public static File getFilesDir() {
        return context != null ? context.getFilesDir() : null;
    }

    /** "package versionName(versionCode)", or null without a context. */
    public static String getAppInfo() {
        if (context == null) {
            return null;
        }
        try {
            android.content.pm.PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.packageName + " " + pi.versionName + "(" + pi.versionCode + ")";
        } catch (Exception e) {
            return context.getPackageName();
        }
    }
}
