/*
 * Provides two static switches for opening webviews. One is computed once at class load from the
 * debug flag and a global preference; the other starts false and changes only through its setter.
 */
package com.jalnovik.app;

import android.content.SharedPreferences;

import com.tencent.component.utils.preference.PreferenceManager;

public final class WebviewConfig {
    /**
     * Evaluated once at class load, so later preference changes are not seen. Short-circuiting
     * means the preference is read only in debug builds.
     */
    private static boolean directOpenEnabled = DebugConfig.isDebug && getPreferences().getBoolean("directOpen", false);
    private static boolean forceDirectOpen = false;

    public static boolean isDirectOpenEnabled() {
        return directOpenEnabled;
    }

    public static boolean isForceDirectOpen() {
        return forceDirectOpen;
    }

    public static void setForceDirectOpen(boolean forceDirectOpen) {
        WebviewConfig.forceDirectOpen = forceDirectOpen;
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultGlobalPreference(Qzone.getContext());
    }
}
