package com.tencent.component.cache.smartdb;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;

/**
 * Supplies the creator of a row class that has no DB_CREATOR field; null when it has none.
 */
public interface DbCreatorProvider {
    IDBCacheDataWrapper.DbCreator getDbCreator(Class<?> dataClass);
}
