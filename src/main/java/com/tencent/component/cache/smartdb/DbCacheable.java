package com.tencent.component.cache.smartdb;

import android.content.ContentValues;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;

/**
 * A cache row that can also be filled from the values writeTo gives; a class that cannot extend
 * DbCacheData implements this.
 */
public interface DbCacheable extends IDBCacheDataWrapper {
    void readFrom(ContentValues values);
}
