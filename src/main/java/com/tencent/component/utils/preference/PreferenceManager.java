package com.tencent.component.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named SharedPreferences: global ones shared by all accounts, and per-uin ones whose file name
 * carries the uin so each account keeps its own values.
 */
public final class PreferenceManager {

    private static final String DEFAULT_SUFFIX = "_preferences";
    private static final String CACHE_SUFFIX = "_cache_preferences";

    private PreferenceManager() {
    }

    public static SharedPreferences getGlobalPreference(Context context, String name) {
        return getGlobalPreference(context, name, false);
    }

    public static SharedPreferences getDefaultGlobalPreference(Context context) {
        return getDefaultGlobalPreference(context, false);
    }

    public static SharedPreferences getDefaultGlobalPreference(Context context, boolean multiProcess) {
        return getGlobalPreference(context, context.getPackageName() + DEFAULT_SUFFIX, multiProcess);
    }

    public static SharedPreferences getCacheGlobalPreference(Context context) {
        return getGlobalPreference(context, context.getPackageName() + CACHE_SUFFIX);
    }

    public static SharedPreferences getPreference(Context context, long uin, String name) {
        return getGlobalPreference(context, uin + "_" + name);
    }

    public static SharedPreferences getDefaultPreference(Context context, long uin) {
        return getPreference(context, uin, context.getPackageName() + DEFAULT_SUFFIX);
    }

    public static SharedPreferences getCachePreference(Context context, long uin) {
        return getPreference(context, uin, context.getPackageName() + CACHE_SUFFIX);
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences getGlobalPreference(Context context, String name, boolean multiProcess) {
        return context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }
}
