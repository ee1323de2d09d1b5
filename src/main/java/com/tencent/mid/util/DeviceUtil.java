package com.tencent.mid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/** Device and app facts of the MID device report. */
class DeviceUtil {

    static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkOperator() : null;
    }

    /** Free and total external storage, in MB: "free/total". */
    static String getSdCardInfo(Context context) {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return (fs.getAvailableBytes() >> 20) + "/" + (fs.getTotalBytes() >> 20);
        } catch (Throwable e) {
            return null;
        }
    }

    static String getRomInfo() {
        return Build.DISPLAY;
    }

    /** The "TA_TAGNUMBER" meta-data of the app, if set. */
    static Integer getTagNumber(Context context) {
        Object value = getMetaData(context, "TA_TAGNUMBER");
        return value != null ? Integer.valueOf(value.toString()) : null;
    }

    /** The "InstallChannel" meta-data of the app, if set. */
    static String getChannel(Context context) {
        Object value = getMetaData(context, "InstallChannel");
        return value != null ? value.toString() : null;
    }

    private static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.get(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
