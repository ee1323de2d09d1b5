/*
 * Keeps one PreloadUserInfo record per uin, stored as a single map in the default global
 * preferences under the key "preloadinfo". The map is written to a Parcel, marshalled to bytes and
 * saved as Base64 text; loading reverses these steps. Every save, including the single-user
 * savePreloadUserInfo, loads the whole map, changes it and writes all of it back through
 * savePreloadInfoMap. That final step first drops entries whose last login is more than seven days
 * old.
 */
package com.jalnovik.component.preload.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.text.TextUtils;

import com.jalnovik.component.preload.module.PreloadUserInfo;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.downloader.common.Utils;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.support.commons.codec.binary.Base64;

/**
 * 放一些公用的函数
 */
public class CommFunc {

    public CommFunc() {
        Zygote.class.getName();
    }

    /**
     * Returns null when nothing is stored or the uin has no entry. A stored map that failed to
     * decode comes back empty rather than null, so it also gives null here.
     */
    public static PreloadUserInfo getPreloadUserInfo(Context c, long uin) {
        HashMap<Long, PreloadUserInfo> preloadInfoList = loadPreloadInfoMap(c);
        if (preloadInfoList != null) {
            return preloadInfoList.get(uin);
        }
        return null;
    }

    /**
     * Saving goes through savePreloadInfoMap, so the seven-day expiry runs here too. A record put
     * with a last login time older than the cutoff is dropped at once, together with any other
     * stale records.
     */
    public static void savePreloadUserInfo(Context c, long uin, PreloadUserInfo preloadUserInfo) {
        HashMap<Long, PreloadUserInfo> preloadInfoList = loadPreloadInfoMap(c);
        if (preloadInfoList == null) {
            preloadInfoList = new HashMap<Long, PreloadUserInfo>();
        }
        preloadInfoList.put(uin, preloadUserInfo);
        savePreloadInfoMap(c, preloadInfoList);
    }

    /* 最多缓存7天 */
    private static final long MAX_CACHE_TIME = 24 * 3600 * 1000L * 7;

    /**
     * Returns null only when the key is absent or empty. If decoding throws, the map created
     * before the try is still returned, empty or partly filled. The context class loader lets
     * readMap rebuild PreloadUserInfo values through their CREATOR.
     */
    public static HashMap<Long, PreloadUserInfo> loadPreloadInfoMap(Context c) {
        SharedPreferences preferences = PreferenceManager.getDefaultGlobalPreference(c);
        String list = preferences.getString("preloadinfo", null);
        HashMap<Long, PreloadUserInfo> returnMap = null;
        if (!TextUtils.isEmpty(list)) {
            returnMap = new HashMap<Long, PreloadUserInfo>();
            Parcel parcel = null;
            try {
                parcel = Utils.unmarshall(Base64.decodeBase64(list));
                parcel.readMap(returnMap, c.getClassLoader());
            } catch (Throwable e) {
                QZLog.d("CommFunc", "getPreloadInfo failed.", e);
            } finally {
                if (parcel != null) {
                    // Recycled in finally so the Parcel is released even when unmarshalling or
                    // readMap throws.
                    parcel.recycle();
                }
            }
        }
        return returnMap;
    }

    public static void savePreloadInfoMap(Context c, HashMap<Long, PreloadUserInfo> preloadInfoMap) {
        SharedPreferences preferences = PreferenceManager.getDefaultGlobalPreference(c);
        if (preloadInfoMap == null || preloadInfoMap.isEmpty()) {
            preferences.edit().remove("preloadinfo").apply();
            return;
        }

        // The cutoff is now minus 604,800,000 ms (seven days). For example, a record whose last
        // login was eight days ago falls below the cutoff and is removed. Removal happens in the
        // caller's map itself.
        final long lastLoginTime = System.currentTimeMillis() - MAX_CACHE_TIME;
        // Entries are removed through the iterator, so the map can be changed during the loop
        // without a ConcurrentModificationException.
        for (Iterator<Map.Entry<Long, PreloadUserInfo>> iter = preloadInfoMap.entrySet().iterator(); iter.hasNext();) {
            if (lastLoginTime > iter.next().getValue().getLastLoginTime()) {
                iter.remove();
            }
        }
        // If every entry has expired, the key is deleted instead of storing an empty map.
        if (preloadInfoMap.isEmpty()) {
            preferences.edit().remove("preloadinfo").apply();
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeMap(preloadInfoMap);
            byte[] obj = parcel.marshall();
            String preloadInfo = new String(Base64.encodeBase64(obj));
            QZLog.d("CommFunc", "savePreloadList len:" + preloadInfo.length());
            preferences.edit().putString("preloadinfo", preloadInfo).apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }
}
