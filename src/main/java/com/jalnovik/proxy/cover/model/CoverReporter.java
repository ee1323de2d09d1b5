/*
 * Loads the is_report flag once, at class load, into a static field; it is false when the key is
 * absent.
 */
package com.jalnovik.proxy.cover.model;

import android.content.SharedPreferences;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

/**
 * 封面上报
 *
 */
public class CoverReporter {
    private static boolean isReport = false;

    static {
        isReport = getPreference().getBoolean("is_report", false);
    }

    public CoverReporter() {
        Zygote.class.getName();
    }

    private static SharedPreferences getPreference() {
        // The preference store is picked by the app context and the current login's uin. The flag
        // therefore reflects whichever account is logged in when the class first loads.
        return PreferenceManager.getDefaultPreference(Qzone.getContext(), LoginManager.getInstance().getUin());
    }

}
