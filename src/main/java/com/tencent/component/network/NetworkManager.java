package com.tencent.component.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Facts about the current network for logs, reports and per-network strategy keys.
 */
public class NetworkManager {
    public static final int ISP_UNKNOWN = 0;
    public static final int ISP_CHINA_MOBILE = 1;
    public static final int ISP_CHINA_UNICOM = 2;
    public static final int ISP_CHINA_TELECOM = 3;

    private static volatile Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static NetworkInfo activeNetwork() {
        Context context = sContext;
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** "wifi", the access point name of a mobile network, "none" offline, "unknown" before init. */
    public static String getApnValue() {
        if (sContext == null) {
            return "unknown";
        }
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        return apn == null ? info.getTypeName().toLowerCase() : apn.toLowerCase();
    }

    /** BSSID of the connected Wi-Fi access point, or null. */
    public static String getBSSID() {
        NetworkInfo info = activeNetwork();
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        try {
            WifiManager wm = (WifiManager) sContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
            return wifi == null ? null : wifi.getBSSID();
        } catch (Exception e) {
            return null;
        }
    }

    /** Carrier of the SIM from its MCC/MNC. */
    public static int getIspType() {
        Context context = sContext;
        if (context == null) {
            return ISP_UNKNOWN;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
                return ISP_CHINA_MOBILE;
            } else if ("46001".equals(op) || "46006".equals(op)) {
                return ISP_CHINA_UNICOM;
            } else if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
                return ISP_CHINA_TELECOM;
            }
        } catch (Exception e) {
            // no telephony
        }
        return ISP_UNKNOWN;
    }

    /** Signal level 0..4 of the active network, -1 when unknown. */
    public static int getSignalStrength(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return -1;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SignalStrength strength = tm.getSignalStrength();
            return strength == null ? -1 : strength.getLevel();
        } catch (Exception e) {
            return -1;
        }
    }
}
