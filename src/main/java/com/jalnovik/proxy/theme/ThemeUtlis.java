/*
 * Rebuilds an in-memory list of Theme records from the TABLE_THEME_DOWNLOAD_V2 table when the
 * cache database reports a version change, and reads one global boolean preference. The listener
 * is the only writer of themeListCache shown here. Each row goes through Theme.DB_CREATOR and then
 * has its seven columns assigned again, so the table must hold every Theme column. Until a change
 * event finds at least one row, themeListCache stays null.
 */
package com.jalnovik.proxy.theme;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovik.proxy.theme.model.Theme;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.smartdb.DbCacheDataVersionChangeHandler;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class ThemeUtlis {
    /**
     * Static and shared. The listener creates it lazily and only appends to it, so two change
     * events over the same table add every row twice.
     */
    public static ArrayList<Theme> themeListCache = null;
    public static DbCacheDataVersionChangeHandler.OnDbCacheVersionChangeListener dbCacheVersionListener = new DbCacheDataVersionChangeHandler.OnDbCacheVersionChangeListener() {
        {
            Zygote.class.getName();
        }

        @Override
        public void onDbCacheVersionChange(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only downgrades are skipped; equal versions still reload, so old 5 and new 5 pass
            // this check.
            if (oldVersion > newVersion) {
                return;
            }
            QZLog.i("ThemeUtlis", "oldVersion =" + oldVersion + ",newVersion=" + newVersion);
            Cursor cursor = null;
            try {
                try {
                    // Fetches every column of every row, with no filter and no ordering.
                    cursor = db.query("TABLE_THEME_DOWNLOAD_V2", null, null, null, null, null, null, null);
                    // A null cursor or an empty table leaves the cache as it was, including
                    // staying null.
                    if (cursor != null && cursor.getCount() > 0) {
                        if (ThemeUtlis.themeListCache == null) {
                            ThemeUtlis.themeListCache = new ArrayList();
                            QZLog.i("ThemeUtlis", "sThemeListCache new");
                        }
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            Theme cacheData = Theme.DB_CREATOR.createFromCursor(cursor);
                            cacheData.id = cursor.getString(cursor.getColumnIndex(Theme.THEME_ID));
                            cacheData.name = cursor.getString(cursor.getColumnIndex(Theme.THEME_NAME));
                            cacheData.md5 = cursor.getString(cursor.getColumnIndex(Theme.THEME_MD5));
                            cacheData.url = cursor.getString(cursor.getColumnIndex(Theme.THEME_URL));
                            cacheData.version = cursor.getString(cursor.getColumnIndex(Theme.THEME_VERSION));
                            cacheData.webStyle = cursor.getString(cursor.getColumnIndex(Theme.THEME_WEB_STYLE));
                            cacheData.path = cursor.getString(cursor.getColumnIndex(Theme.THEME_PATH));
                            ThemeUtlis.themeListCache.add(cacheData);
                            QZLog.i("ThemeUtlis", "sThemeListCache adddata");
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    // Any failure mid-loop stops the walk but keeps the rows already added.
                    QZLog.e("ThemeUtlis", e.toString());
                }
            } finally {
                // Runs on success and failure alike, so the cursor is released even after an
                // exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    public ThemeUtlis() {
        Zygote.class.getName();
    }

    public static boolean isDesignThemeEnabled(Context context) {
        // Returns false when the key was never written.
        return PreferenceManager.getDefaultGlobalPreference(context).getBoolean("isDesignThemeEnable", false);
    }
}
