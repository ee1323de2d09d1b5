package com.tencent.splash.common;

import android.app.ActivityManager;
import android.content.Context;

import com.android.internal.os.PowerProfile;
import com.tencent.splash.SplashEnv;

/** Device figures sent with the splash request. */
public class PerformanceUtil {

    /** Battery capacity in mAh, 0 when unknown. */
    public static int getBatteryCapacity() {
        try {
            return (int) new PowerProfile(SplashEnv.a()).getBatteryCapacity();
        } catch (Throwable e) {
            return 0;
        }
    }

    /** Total memory in MB. */
    public static long getDdrSize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) SplashEnv.a().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem >> 20;
    }

    public static long getCpuNum() {
        return Runtime.getRuntime().availableProcessors();
    }
}
