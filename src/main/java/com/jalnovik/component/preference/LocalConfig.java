/*
 * Provides typed get and put helpers over the per-account store that PreferenceManager returns for
 * QzoneApi.getUin() and the name held in the static currentKeyPrefix. The same prefix is also put
 * in front of every key the helpers use. Changing it through setCurrentKeyPrefix therefore
 * switches both the store and the key names for all later calls. Each put or remove commits at
 * once, and the account-specific helpers add a uin to the key.
 */
package com.jalnovik.component.preference;

import android.content.SharedPreferences;

import com.jalnovik.app.QzoneApi;
import com.tencent.base.Global;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

public class LocalConfig {
    public static final String DEFAULT_PREFIX = "";
    private static final String KEY_FRIEND_FEED_ACTIVITY_SHOW = "key_friend_feed_activity_show";
    private static final String KEY_FRIEND_FEED_TYPE = "key_friend_feed_type";
    public static final String KEY_LAST_ACCOUNT_FOR_CRASH_REPORT = "last_account_fcr";
    public static String KEY_VIDEO_FORCE_MANUAL_CACHE_SIZE = "key_video_force_manual_cache_size";
    public static String KEY_VIDEO_MANUAL_CACHE_SIZE = "key_video_manual_cache_size";
    public static String KEY_VIDEO_FORCE_VKEY_OUT_DATE = "key_video_force_vkey_out_date";
    public static String KEY_VIDEO_FORCE_ILLEGAL = "key_video_force_illegal";
    /**
     * Unsynchronised static state read on every call; it starts empty.
     */
    private static String currentKeyPrefix = "";

    public LocalConfig() {
        Zygote.class.getName();
    }

    public static void setCurrentKeyPrefix(String prefix) {
        currentKeyPrefix = prefix;
    }

    /**
     * Opens the store again on each call, so a change of uin or prefix takes effect right away.
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getPreference(Global.getContext(), QzoneApi.getUin(), currentKeyPrefix);
    }

    /**
     * Keys written through this editor get no prefix, unlike the put helpers, so they match the
     * getters only while the prefix is empty.
     */
    public static SharedPreferences.Editor edit() {
        return getPreferences().edit();
    }

    public static void putBool(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(currentKeyPrefix + key, value);
        editor.commit();
    }

    public static boolean getBool(String key, boolean defaultValue) {
        return getPreferences().getBoolean(currentKeyPrefix + key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(currentKeyPrefix + key, value);
        editor.commit();
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(currentKeyPrefix + key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(currentKeyPrefix + key, value);
        editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(currentKeyPrefix + key, defaultValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(currentKeyPrefix + key, value);
        editor.commit();
    }

    public static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(currentKeyPrefix + key, defaultValue);
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(currentKeyPrefix + key);
        editor.commit();
    }

    /**
     * The key includes the uin, so 12345 gives "mood_status_12345", and an unset status reads as
     * 0.
     */
    public static int getShuoShuoStatus(long uin) {
        return getInt("mood_status_" + uin, 0);
    }

    public static void setShuoShuoStatus(int status, long uin) {
        putInt("mood_status_" + uin, status);
    }

    public static void clearShuoShuoStatus(long uin) {
        remove("mood_status_" + uin);
    }

    public static void setFriendFeedType(int type, long uin) {
        putInt("key_friend_feed_type_" + uin, type);
    }

    public static int getFriendFeedType(int defaultType, long uin) {
        return getInt("key_friend_feed_type_" + uin, defaultType);
    }

    public static boolean isHideVipBannerAtStore() {
        return getBool("hide_vip_banner_at_store", false);
    }

    /**
     * Only ever stores true; the flag is cleared only by a remove with the same key.
     */
    public static void setHideVipBannerAtStore() {
        putBool("hide_vip_banner_at_store", true);
    }

    public static String getCurrentKeyPrefix() {
        return currentKeyPrefix;
    }
}
