/*
 * Collects a snapshot of device and app attributes and writes them under short keys into a JSON
 * object. Build constants, the locale language and the field defaults are set as the object is
 * created. The private constructor then asks DeviceUtil for display metrics, app version,
 * operator, SD card and ROM details and reads the package name. Callers use the two-argument
 * constructor, whose ConstructorMarker argument is ignored and only tells it apart from the
 * private one. They later call fillJson, which also reads Wi-Fi details through Util.
 */
package com.tencent.mid.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import dalvik.system.Zygote;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  设备信息
 */
class DeviceInfo {

    String appVersion;
    String channel;
    /**
     * Float-to-string conversion makes this the text "2.1".
     */
    String sdkVersion = String.valueOf(2.1F);
    int osVersion = Build.VERSION.SDK_INT;
    String model = Build.MODEL;
    String manufacturer = Build.MANUFACTURER;
    String operator;
    String language = Locale.getDefault().getLanguage();
    String timeZone;
    DisplayMetrics displayMetrics;
    int jailbreakFlag = 0;
    String packageName = null;
    Context context = null;
    private String sensorInfo = null;
    private String cpuInfo = null;
    private String ramInfo = null;
    private String romInfo = null;
    String sdCardInfo;
    
    private DeviceInfo(Context context) {
        Zygote.class.getName();
        this.context = context;
        // Must succeed here, because fillJson reads widthPixels and heightPixels from this object
        // without a null check.
        displayMetrics = DeviceUtil.getDisplayMetrics(context);
        appVersion = DeviceUtil.getAppVersion(context);
        operator = DeviceUtil.getOperator(context);
        timeZone = TimeZone.getDefault().getID();
        sdCardInfo = DeviceUtil.getSdCardInfo(context);
        // The context must be non-null, since it is dereferenced here and kept for the Wi-Fi
        // lookups in fillJson.
        packageName = context.getPackageName();
        romInfo = DeviceUtil.getRomInfo();
    }

    DeviceInfo(Context context, ConstructorMarker marker) {
        this(context);
        Zygote.class.getName();
    }
    
    
    void fillJson(JSONObject json) throws JSONException {
        // Written directly as "width*height", so a 1080 by 1920 screen gives "1080*1920".
        json.put("sr", displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
        Util.jsonPut(json, "av", appVersion);
        Util.jsonPut(json, "ch", channel);
        Util.jsonPut(json, "mf", manufacturer); // manufacturer
        Util.jsonPut(json, "sv", sdkVersion);
        Util.jsonPut(json, "ov", Integer.toString(osVersion));
        json.put("os", 1);
        Util.jsonPut(json, "op", operator);
        Util.jsonPut(json, "lg", language);
        Util.jsonPut(json, "md", model);
        Util.jsonPut(json, "tz", timeZone);
        // With the default of 0, the "jb" key is left out entirely.
        if (jailbreakFlag != 0) {
            json.put("jb", jailbreakFlag);
        }
        Util.jsonPut(json, "sd", sdCardInfo);
        Util.jsonPut(json, "apn", packageName);

        // Both checks must pass, so the permission is confirmed before the connection type is
        // queried.
        if (Util.hasWifiPermission(context)) {
            if (Util.isWifiNet(context)) {
                JSONObject wifiJsonObj = new JSONObject();
                Util.jsonPut(wifiJsonObj, "bs", Util.getWifiBssid(context));
                Util.jsonPut(wifiJsonObj, "ss", Util.getWifiSsid(context));
                // Added only if at least one of BSSID or SSID made it into the nested object, and
                // stored as that object's string form rather than as nested JSON.
                if (wifiJsonObj.length() > 0) {
                    Util.jsonPut(json, "wf", wifiJsonObj.toString());
                }
            }
        }

        // Unlike "wf", this lookup is not guarded by the permission check above; the list is
        // stored as a string only when it is non-null and non-empty.
        JSONArray wifiArray = Util.getWifiTopN(context, 10);
        if (wifiArray != null && wifiArray.length() > 0) {
            Util.jsonPut(json, "wflist", wifiArray.toString());
        }

        Util.jsonPut(json, "sen", sensorInfo);

        Util.jsonPut(json, "cpu", cpuInfo);
        Util.jsonPut(json, "ram", ramInfo);
        Util.jsonPut(json, "rom", romInfo);
    }
}
