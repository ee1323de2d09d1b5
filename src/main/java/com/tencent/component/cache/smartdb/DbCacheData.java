package com.tencent.component.cache.smartdb;

import android.content.ContentValues;

/**
 * Base of the row classes stored through SmartDBManager. Rows are built by their DbCreator, so
 * readFrom reads nothing unless a subclass says otherwise.
 */
public abstract class DbCacheData implements DbCacheable {

    @Override
    public void readFrom(ContentValues values) {
    }
}
