/*
 * Keeps a map from an scid key to RecentlyServerData, loaded from the app-private file "ipmap"
 * when the single instance is built and rewritten in full by every setData call. Saving first
 * purges entries older than 90 days, so the file holds only fresh entries as of its last write.
 * getData reads the in-memory map only.
 */
package com.tencent.wns.session;

import android.content.Context;

import com.tencent.base.Global;
import com.tencent.base.util.FileUtils;
import com.tencent.base.util.Singleton;
import com.tencent.wns.debug.WnsLog;

import dalvik.system.Zygote;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RecentlyServerDataBase {

    /**
     * 90 days in milliseconds: 90 * 24 * 3600 = 7,776,000, then * 1000L gives 7,776,000,000 as a
     * long, which would overflow an int.
     */
    private static final long EXPIRE_TIME = 90 * 24 * 3600 * 1000L;
    
    private static final String TAG = "RecentlyServerDataBase";
    
    private static final Singleton<RecentlyServerDataBase> singleton = new Singleton<RecentlyServerDataBase>() {
        {
            Zygote.class.getName();
        }

        @Override
        protected RecentlyServerDataBase create() { return new RecentlyServerDataBase(); }
    };

    public static RecentlyServerDataBase getInstance()
    {
        return singleton.get();
    }

    private String mFileName = "ipmap";

    private HashMap<String, RecentlyServerData> mRecentlyServerProfileMap = new HashMap<String, RecentlyServerData>();

    private RecentlyServerDataBase() {
        Zygote.class.getName();
        // If loading fails, the map stays empty, so lookups return null instead of throwing.
        loadHashMap();
    }

    public RecentlyServerData getData(String scid)
    {
        return mRecentlyServerProfileMap.get(scid);
    }

    /**
     * The entry is kept in memory even if the save cannot reach a Context, and the caller is not
     * told.
     */
    public void setData(String scid, RecentlyServerData profileMap) {
        mRecentlyServerProfileMap.put(scid, profileMap);
        saveHashMap();
    }

    private boolean saveHashMap()
    {
        WnsLog.i(TAG, "saveHashMap");
        // The purge runs before writing, so expired entries are dropped from memory and from the
        // file together.
        removeExpireData();
        Context context = Global.getApplicationContext2();
        if (context == null) {
            WnsLog.e(TAG, "saveHashMap() Global.getApplicationContext() == null");
            return false;
        }
        FileUtils.writeObj2File(context.getFileStreamPath(mFileName), mRecentlyServerProfileMap);
        print();
        return true;
    }

    private boolean loadHashMap()
    {
        WnsLog.i(TAG, "loadHashMap");
        Context context = Global.getApplicationContext2();
        if (context == null) {
            WnsLog.e(TAG, "loadHashMap() Global.getApplicationContext() == null");
            return false;
        }
        
        try {
            mRecentlyServerProfileMap = (HashMap<String, RecentlyServerData>) FileUtils
                    .readObjFromFile(new File(context.getFilesDir(), mFileName));
            // A null read result is swapped for an empty map so later get and put calls keep
            // working.
            if (mRecentlyServerProfileMap == null) {
                mRecentlyServerProfileMap = new HashMap<String, RecentlyServerData>();
                return false;
            }
            print();
        } catch (Exception e) {
            WnsLog.e(TAG, "loadHashMap() readObject Exception", e);
            // The unreadable file is deleted so the next load starts empty instead of failing the
            // same way.
            context.deleteFile(mFileName);
            return false;
        }
        return true;

    }

    private void removeExpireData() {
        try {
            // Keys are collected first and removed afterwards, because removing during the keySet
            // loop would throw ConcurrentModificationException.
            ArrayList<String> removeKeys = new ArrayList<String>();
            for (String key : mRecentlyServerProfileMap.keySet()) {
                RecentlyServerData data = mRecentlyServerProfileMap.get(key);
                // 非法的profile
                if (data == null) {
                } else if (System.currentTimeMillis() - data.getTimeStamp() > EXPIRE_TIME) {
                    removeKeys.add(key);
                }
            }
            for (String key : removeKeys) {
                WnsLog.i(TAG, "removeExpireData key = " + key + ",value = "
                        + mRecentlyServerProfileMap.remove(key));
            }
            removeKeys.clear();
        } catch (ClassCastException e) {
            // A value of another type in the loaded map fails here with ClassCastException, ending
            // the purge early.
            WnsLog.w(TAG, "", e);
        }
    }

    private void print() {
        for (String key : mRecentlyServerProfileMap.keySet()) {
            RecentlyServerData profileMap = mRecentlyServerProfileMap.get(key);
            if (profileMap != null)
            {
                WnsLog.i(TAG, "mRecentlyServerProfileMap key = " + key + ",value = "
                        + profileMap);
            }
        }
    }

}
