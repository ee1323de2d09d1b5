/*
 * Reads crash markers for the WebView and cocos2d paths from the global default preferences into
 * static fields. loadCrashState must run before getWebViewCrashed, or the getter returns the
 * default false. The two crash keys get the version base and patch appended, so a marker written
 * under one version is not read after an upgrade.
 */
package com.jalnovik.app;

import android.content.SharedPreferences;

import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

public class ExceptionRecorder {

    private static String webViewCrashKey = "webViewSecurityCrash";
    private static String cocos2dCrashKey = "cocos2dSecurityCrash";

    static private boolean webViewCrashed = false;
    static private int cocos2dCrashCount = 0;
    static private long cocos2dCrashTime = 0;

    public ExceptionRecorder() {
        Zygote.class.getName();
    }

    static public void loadCrashState() {

        // For version base B and patch P the key becomes "webViewSecurityCrashB.P", with the dot
        // added between the two parts.
        webViewCrashKey = "webViewSecurityCrash" + Qzone.getVersionBase() + "." + Qzone.getVersionPatch();
        cocos2dCrashKey = "cocos2dSecurityCrash"+ Qzone.getVersionBase() + "." + Qzone.getVersionPatch();
        webViewCrashed = getPrefs().getBoolean(webViewCrashKey, false);
        cocos2dCrashCount = getPrefs().getInt(cocos2dCrashKey, 0);
        // This timestamp key has no version suffix, so unlike the two keys above it carries over
        // across versions.
        cocos2dCrashTime = getPrefs().getLong("cocos2dSecurityTimeStamp", 0);

    }

    static public boolean getWebViewCrashed() {
        return webViewCrashed;
    }

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultGlobalPreference(Qzone.getContext());
    }
}
