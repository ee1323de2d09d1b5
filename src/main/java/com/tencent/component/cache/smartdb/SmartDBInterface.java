package com.tencent.component.cache.smartdb;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * Table-like store of rows of type T, backed by a database (SmartDBManager) or a file.
 */
public interface SmartDBInterface<T> {

    void setAsyncMode(boolean pendingMode);

    void recycleCursor(Cursor cursor);

    void queryAsync(String selection, String sortOrder, SmartDBManager.CursorCallback callback);

    void queryFirstDataAsync(String selection, String sortOrder, SmartDBManager.DataCallback<T> callback);

    void queryCountAsync(String selection, String sortOrder, SmartDBManager.DataCountCallback<T> callback);

    void queryDataAsync(String selection, String sortOrder, int start, int size, SmartDBManager.DataListCallback<T> callback);

    void queryDataAsync(String selection, String sortOrder, SmartDBManager.DataListCallback<T> callback);

    /**
     * The caller hands the cursor back through recycleCursor.
     */
    Cursor query(String selection, String sortOrder);

    T queryFirstData(String selection, String sortOrder);

    T queryDataByIndex(String selection, String sortOrder, int index);

    long queryCount(String selection, String sortOrder);

    List<T> queryData(String selection, String sortOrder);

    List<T> queryData(String selection, String sortOrder, int start, int size);

    boolean insert(T data);

    /**
     * Mode 2 empties the table before inserting, mode 1 only inserts.
     */
    boolean insert(T data, int mode);

    boolean insert(List<T> list);

    boolean insert(List<T> list, int mode);

    boolean update(T data, String selection);

    boolean update(ContentValues values, String selection);

    long delete(String selection);

    long cleanTable();

    void flushPendingCache();

    void close();
}
