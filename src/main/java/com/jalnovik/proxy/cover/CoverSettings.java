/*
 * Keeps static cover settings. One is a pixel offset computed from the maximum image width. The
 * other is a set of device names, read once at class load from the QzoneCover/HtmlForceCloseDevice
 * config entry.
 */
package com.jalnovik.proxy.cover;

import com.jalnovik.app.QzoneConstant;
import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoverSettings {
    private static ConcurrentHashMap<String, String> configCache = new ConcurrentHashMap();
    private static int closeDeviceCount = 0;
    private static boolean enabled = true;
    private static long lastTime = 0;
    private static long lastReportTime = 0;
    private static boolean forceClosed = false;

    public CoverSettings() {
        Zygote.class.getName();
    }

    /**
     * Worked example: with imageMaxWidth 1080 and dpToPx(43.5f) returning 130, the inner value is
     * 337.5 + 0.5 - 130 = 208, so the result is -208. The int cast truncates toward zero before
     * negation.
     */
    public static int getCoverOffset() {
        return -(int) (0.3125f * QzoneConstant.imageMaxWidth + 0.5f - ViewUtils.dpToPx(43.5f));
    }

    // 强制关闭HTML封面的默认设备列表（逗号分隔），可被远程配置覆盖
    public static String forceCloseDevices = "hm note 1lte,pe-tl20,vivo x5max 1";


    /**
     * Keys are the config string split on commas, and every value is 1, so only the presence of a
     * key matters. Names are not trimmed, so "a, b" stores " b" with its leading space.
     */
    public static Map<String, Integer> forceCloseDeviceMap = new HashMap<String, Integer>();


    static {
        // The built-in list is passed as getConfig's default value. Changing the field after class
        // load does not rebuild the map.
        String config = QzoneConfig.getInstance().getConfig("QzoneCover", "HtmlForceCloseDevice", forceCloseDevices);
        String[] cfgs = config.split(",");
        if (cfgs != null) {
            for (String type : cfgs) {
                forceCloseDeviceMap.put(type, 1);
            }
        }
    }

}
