package com.tencent.base.os.info;

import android.util.DisplayMetrics;

import com.tencent.base.Global;

public final class DeviceDash {

    private static final DeviceDash INSTANCE = new DeviceDash();

    private DeviceDash() {
    }

    public static DeviceDash getInstance() {
        return INSTANCE;
    }

    /**
     * The current network type in lower case, such as "wifi" or "mobile_4g".
     */
    public String getNetwork() {
        return NetworkDash.getType().name().toLowerCase();
    }

    /**
     * "width*height" in pixels.
     */
    public String getScreenSize() {
        DisplayMetrics dm = Global.getContext().getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
