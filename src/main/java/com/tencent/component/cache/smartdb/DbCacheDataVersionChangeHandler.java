package com.tencent.component.cache.smartdb;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners that a cache database changes version, while its old rows can still be read;
 * the file is emptied right after.
 */
public class DbCacheDataVersionChangeHandler {

    private static final DbCacheDataVersionChangeHandler sInstance = new DbCacheDataVersionChangeHandler();

    private final CopyOnWriteArrayList<OnDbCacheVersionChangeListener> mListeners = new CopyOnWriteArrayList<OnDbCacheVersionChangeListener>();

    public static DbCacheDataVersionChangeHandler getInstance() {
        return sInstance;
    }

    public void appendOnDbCacheVersionChange(OnDbCacheVersionChangeListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void onDbCacheVersionChange(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (OnDbCacheVersionChangeListener listener : mListeners) {
            listener.onDbCacheVersionChange(db, oldVersion, newVersion);
        }
    }

    public interface OnDbCacheVersionChangeListener {
        void onDbCacheVersionChange(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
