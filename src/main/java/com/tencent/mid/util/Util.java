package com.tencent.mid.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helpers of the MID reports: json fields, device ids and wifi state. */
public class Util {

    public static void jsonPut(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    public static void logException(Throwable e) {
        Log.e("MID", "", e);
    }

    public static boolean isMidValid(String mid) {
        return !TextUtils.isEmpty(mid) && !"0".equals(mid);
    }

    public static String getUserId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info != null ? info.getMacAddress() : null;
    }

    public static boolean hasWifiPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWifiNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getWifiBssid(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info != null ? info.getBSSID() : null;
    }

    public static String getWifiSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info != null ? info.getSSID() : null;
    }

    /** The n strongest wifi networks of the last scan, as {bs, ss} objects. */
    @SuppressWarnings("unchecked")
    public static JSONArray getWifiTopN(Context context, int n) {
        try {
            if (!hasWifiPermission(context)) {
                return null;
            }
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = wm != null ? wm.getScanResults() : null;
            if (results == null || results.isEmpty()) {
                return null;
            }
            List<ScanResult> sorted = new ArrayList<ScanResult>(results);
            Collections.sort(sorted, new SignalStrengthComparator());
            JSONArray array = new JSONArray();
            for (int i = 0; i < sorted.size() && i < n; i++) {
                JSONObject o = new JSONObject();
                jsonPut(o, "bs", sorted.get(i).BSSID);
                jsonPut(o, "ss", sorted.get(i).SSID);
                array.put(o);
            }
            return array;
        } catch (Throwable e) {
            logException(e);
            return null;
        }
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            if (hasWifiPermission(context)) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return wm != null ? wm.getConnectionInfo() : null;
            }
        } catch (Throwable e) {
            logException(e);
        }
        return null;
    }
}
