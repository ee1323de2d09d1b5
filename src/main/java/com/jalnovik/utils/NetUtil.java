package com.jalnovik.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalnovik.app.Qzone;
import com.tencent.component.utils.NetworkUtils;

/**
 * Wi-Fi connection and strength; a signal of level 3 or more (of 5) is strong.
 */
public class NetUtil {
    private static final NetUtil instance = new NetUtil();

    public static NetUtil getInstance() {
        return instance;
    }

    private static int wifiLevel(Context context) {
        if (context == null || !NetworkUtils.isWifiConnected(context)) {
            return -1;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? -1 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    public static boolean isStrongWifi(Context context) {
        return wifiLevel(context) >= 3;
    }

    public boolean isWeakWifi() {
        int level = wifiLevel(Qzone.getContext());
        return level >= 0 && level < 3;
    }

    public boolean isWifiConnected() {
        return Qzone.getContext() != null && NetworkUtils.isWifiConnected(Qzone.getContext());
    }
}
