package com.syteria.proxy.albumcomponent.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.DbCacheData;

/**
 * One category of the material list, one row per category id.
 */
public class MaterialCateCacheData extends DbCacheData {

    public static final String CATE_ID = "cateid";
    public static final String CATE_NAME = "catename";

    public String cateId;
    public String cateName;

    @Override
    public void writeTo(ContentValues values) {
        values.put(CATE_ID, cateId);
        values.put(CATE_NAME, cateName);
    }

    public static final IDBCacheDataWrapper.DbCreator<MaterialCateCacheData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<MaterialCateCacheData>() {

        @Override
        public MaterialCateCacheData createFromCursor(Cursor c) {
            MaterialCateCacheData data = new MaterialCateCacheData();
            data.cateId = c.getString(c.getColumnIndex(CATE_ID));
            data.cateName = c.getString(c.getColumnIndex(CATE_NAME));
            return data;
        }

        @Override
        public IDBCacheDataWrapper.Structure[] structure() {
            return new IDBCacheDataWrapper.Structure[] {
                    new IDBCacheDataWrapper.Structure(CATE_ID, "TEXT UNIQUE"),
                    new IDBCacheDataWrapper.Structure(CATE_NAME, "TEXT") };
        }

        @Override
        public String sortOrder() {
            return null;
        }

        @Override
        public int version() {
            return 1;
        }
    };
}
