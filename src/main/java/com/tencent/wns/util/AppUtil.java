package com.tencent.wns.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppUtil {

    private AppUtil() {
    }

    /** This app's ApplicationInfo read with the given PackageManager flags; null when it cannot be read. */
    public static ApplicationInfo getAppInfoWithFlags(Context context, int flags) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
