package com.syteria.lib.wrapper.db;

import android.content.ContentValues;

import java.util.List;

/**
 * Untyped access to one cache table, for callers that hold managers of several row classes.
 */
public interface IDBManagerWrapper {

    boolean isClosed();

    /**
     * Replaces any listener set before.
     */
    void addCloseListener(OnCloseListener listener);

    boolean dbInsertData(IDBCacheDataWrapper data, int mode);

    /**
     * Mode 2 first deletes the rows that the where clause selects (all rows for null), mode 1
     * only inserts.
     */
    boolean dbInsertData(List<? extends IDBCacheDataWrapper> list, int mode, String where);

    List<IDBCacheDataWrapper> dbQueryData(String selection, String sortOrder);

    IDBCacheDataWrapper dbQueryFirstData(String selection, String sortOrder);

    boolean dbUpdateData(ContentValues values, String selection, String[] selectionArgs);

    long dbDeleteData(String selection);

    interface OnCloseListener {
        void onClosed(IDBManagerWrapper wrapper);
    }
}
