package com.tencent.base.os.info;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.base.Global;

/**
 * The Wi-Fi connection as the system reports it; getters give null when there is none.
 */
public final class WifiDash {

    private static final int SIGNAL_LEVELS = 5;

    private WifiDash() {
    }

    private static WifiInfo info() {
        WifiManager wm = (WifiManager) Global.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getBSSID() {
        WifiInfo info = info();
        return info == null ? null : info.getBSSID();
    }

    public static String getSSID() {
        WifiInfo info = info();
        String ssid = info == null ? null : info.getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * From 0 to 4; -1 without a connection.
     */
    @SuppressWarnings("deprecation")
    public static int getSignalLevel() {
        WifiInfo info = info();
        return info == null ? -1 : WifiManager.calculateSignalLevel(info.getRssi(), SIGNAL_LEVELS);
    }

    public static String getWifiInfo() {
        WifiInfo info = info();
        return info == null ? null : "[ssid=" + getSSID() + ",bssid=" + info.getBSSID() + ",rssi=" + info.getRssi()
                + ",speed=" + info.getLinkSpeed() + "]";
    }
}
