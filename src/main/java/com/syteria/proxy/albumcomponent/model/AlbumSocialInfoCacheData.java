package com.syteria.proxy.albumcomponent.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.DbCacheData;

/**
 * Name and description of an album as its social page shows them, one row per album.
 */
public class AlbumSocialInfoCacheData extends DbCacheData {

    public static final String ALBUM_ID = "albumid";
    public static final String ALBUM_NAME = "albumname";
    public static final String ALBUM_DESC = "albumdesc";

    public String albumid;
    public String albumname;
    public String albumdesc;

    @Override
    public void writeTo(ContentValues values) {
        values.put(ALBUM_ID, albumid);
        values.put(ALBUM_NAME, albumname);
        values.put(ALBUM_DESC, albumdesc);
    }

    public static final IDBCacheDataWrapper.DbCreator<AlbumSocialInfoCacheData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<AlbumSocialInfoCacheData>() {

        @Override
        public AlbumSocialInfoCacheData createFromCursor(Cursor c) {
            AlbumSocialInfoCacheData data = new AlbumSocialInfoCacheData();
            data.albumid = c.getString(c.getColumnIndex(ALBUM_ID));
            data.albumname = c.getString(c.getColumnIndex(ALBUM_NAME));
            data.albumdesc = c.getString(c.getColumnIndex(ALBUM_DESC));
            return data;
        }

        @Override
        public IDBCacheDataWrapper.Structure[] structure() {
            return new IDBCacheDataWrapper.Structure[] {
                    new IDBCacheDataWrapper.Structure(ALBUM_ID, "TEXT UNIQUE"),
                    new IDBCacheDataWrapper.Structure(ALBUM_NAME, "TEXT"),
                    new IDBCacheDataWrapper.Structure(ALBUM_DESC, "TEXT") };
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
