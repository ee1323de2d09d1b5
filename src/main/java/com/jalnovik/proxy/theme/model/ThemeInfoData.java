/*
 * Describes a cached theme record for a database-backed cache. DB_CREATOR gives the cache layer
 * the table layout and a schema version. The class itself carries a single long field, totalSize.
 * The column-name and type constants mirror the literals that structure() builds its columns from.
 */
package com.jalnovik.proxy.theme.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

public class ThemeInfoData extends DbCacheData implements SmartParcelable {
    private static final String COVER_DATA = "cover_data";
    /**
     * Built once in the static block, so the creator exists before any instance is made and is
     * shared by all callers.
     */
    public static final IDBCacheDataWrapper.DbCreator<ThemeInfoData> DB_CREATOR;
    private static final String THEME_DATA = "theme_data";
    private static final String TOTAL_SIZE = "total_count";
    private static final String TYPE_COVER_DATA = "BLOB";
    private static final String TYPE_THEME_DATA = "BLOB";
    /**
     * Each TYPE_ constant gives the SQL type for the column constant with the same suffix; the two
     * blob columns share one type string.
     */
    private static final String TYPE_TOTAL_SIZE = "LONG";

    @NeedParcel
    public long totalSize;

    static
    {
        DB_CREATOR = new IDBCacheDataWrapper.DbCreator()
        {
            {
                Zygote.class.getName();
            }

            @Override
            public IDBCacheDataWrapper createFromCursor(Cursor cursor)
            {
                return fromCursor(cursor);
            }

            public ThemeInfoData fromCursor(Cursor cursor)
            {
                return null;
            }

            @Override
            public int version()
            {
                // Reported as the schema version for the column layout that structure() returns.
                return 3;
            }

            @Override
            public IDBCacheDataWrapper.Structure[] structure()
            {
                // Columns are declared in the order theme_data, cover_data, total_count. The LONG
                // column is named total_count even though the constant holding that name is called
                // TOTAL_SIZE.
                return new IDBCacheDataWrapper.Structure[] { new IDBCacheDataWrapper.Structure("theme_data", "BLOB"), new IDBCacheDataWrapper.Structure("cover_data", "BLOB"), new IDBCacheDataWrapper.Structure("total_count", "LONG") };
            }

            @Override
            public String sortOrder()
            {
                // No sort order is given, so queries built from this creator impose no ordering.
                return null;
            }
        };
    }

    public ThemeInfoData()
    {
        Zygote.class.getName();
    }

    @Override
    public void writeTo(ContentValues values)
    {
    }
}
