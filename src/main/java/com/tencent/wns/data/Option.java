package com.tencent.wns.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;

/**
 * Settings of the WNS layer kept in the shared preferences file "wns_option". The put methods
 * stage a change and return the shared editor; commit or apply writes it.
 */
public final class Option {

    private static SharedPreferences editorOwner;
    private static SharedPreferences.Editor editor;

    private Option() {
    }

    private static SharedPreferences prefs() {
        return Global.getContext().getSharedPreferences("wns_option", Context.MODE_MULTI_PROCESS);
    }

    private static synchronized SharedPreferences.Editor editor() {
        SharedPreferences prefs = prefs();
        if (editor == null || editorOwner != prefs) {
            editorOwner = prefs;
            editor = prefs.edit();
        }
        return editor;
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static SharedPreferences.Editor putInt(String key, int value) {
        return editor().putInt(key, value);
    }

    public static SharedPreferences.Editor putLong(String key, long value) {
        return editor().putLong(key, value);
    }

    public static SharedPreferences.Editor putString(String key, String value) {
        return editor().putString(key, value);
    }

    public static SharedPreferences.Editor remove(String key) {
        return editor().remove(key);
    }

    public static boolean commit() {
        return editor().commit();
    }

    public static void apply() {
        editor().apply();
    }
}
