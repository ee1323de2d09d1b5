package com.tencent.component.biz.common.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isMobileNetworkInfo(NetworkInfo info) {
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
