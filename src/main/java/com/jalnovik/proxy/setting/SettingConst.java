/*
 * Holds string keys and labels for the setting package. Unlike those in SchemeConst, these fields
 * are static but not final, so they are not inlined at compile time. Any code can reassign them at
 * run time, and every reader then sees the new value.
 */
package com.jalnovik.proxy.setting;

import dalvik.system.Zygote;

public class SettingConst {
    public static String blankValue = "";
    public static String fromScheme = "from_scheme";
    public static String hiddenLabel = "\u4e0d\u663e\u793a";
    public static String phoneLabelIcon = "PHONE_LABEL_ICON";
    public static String phoneLabelIconTemp = "PHONE_LABEL_ICON_TEMP";
    public static String phoneLabelKey = "PHONE_LABEL_KEY";
    public static String phoneLabelKeyDeviceTemp = "PHONE_LABEL_KEY_DEVICE_TEMP";
    public static String phoneLabelKeyDiyTemp = "PHONE_LABEL_KEY_DIY_TEMP";
    public static String phoneLabelKeyLast = "PHONE_LABEL_KEY_LAST";
    public static String phoneLabelTimestamp = "PHONE_LABEL_TIMESTAMP";
    public static String tailName = "tail_name";

    public SettingConst() {
        Zygote.class.getName();
    }
}
