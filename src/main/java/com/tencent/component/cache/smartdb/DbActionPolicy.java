package com.tencent.component.cache.smartdb;

import android.content.ContentValues;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.base.SmartCursor;

import java.util.List;

/**
 * Decides how a write reaches a live cursor: positive, the cursor shows the pending rows after its
 * own; negative, the write goes to the database and the cursor is re-read; zero, the cursor is not
 * touched. Only inserts can be shown from the pending cache, and only on a cursor with neither
 * selection nor sort order, where they belong at the end.
 */
public class DbActionPolicy<T extends IDBCacheDataWrapper> {

    /**
     * Puts the rows the cursor shows into cacheList.
     */
    public int checkInsert(SmartCursor.CursorFilter filter, List<T> values, List<T> cacheList) {
        if (filter != null) {
            return -1;
        }
        cacheList.addAll(values);
        return 1;
    }

    public int checkUpdate(SmartCursor.CursorFilter filter, ContentValues values, String selection) {
        return -1;
    }

    public int checkDelete(SmartCursor.CursorFilter filter, String selection) {
        return -1;
    }
}
