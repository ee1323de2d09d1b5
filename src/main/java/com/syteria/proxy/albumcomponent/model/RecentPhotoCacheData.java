package com.syteria.proxy.albumcomponent.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.proxy.feedcomponent.util.DbBlob;
import com.tencent.component.cache.smartdb.DbCacheData;

import java.util.ArrayList;

/**
 * One upload of the recent-photo list: the photos it brought, by owner and upload time. A fake
 * row (still uploading) carries the upload's client key.
 */
public class RecentPhotoCacheData extends DbCacheData {

    public static final String OWNER_UIN = "ownerUin";
    public static final String CLIENT_KEY = "client_key";
    public static final String UPLOAD_TIME = "uploadtime";
    public static final String PHOTO_LIST = "photolist";

    public long ownerUin;
    public String clientKey;
    public long uploadtime;
    public ArrayList<CachePhotoInfo> photoList;

    @Override
    public void writeTo(ContentValues values) {
        values.put(OWNER_UIN, ownerUin);
        values.put(CLIENT_KEY, clientKey);
        values.put(UPLOAD_TIME, uploadtime);
        values.put(PHOTO_LIST, DbBlob.marshall(photoList));
    }

    public static final IDBCacheDataWrapper.DbCreator<RecentPhotoCacheData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<RecentPhotoCacheData>() {

        @Override
        public RecentPhotoCacheData createFromCursor(Cursor c) {
            RecentPhotoCacheData data = new RecentPhotoCacheData();
            data.ownerUin = c.getLong(c.getColumnIndex(OWNER_UIN));
            data.clientKey = c.getString(c.getColumnIndex(CLIENT_KEY));
            data.uploadtime = c.getLong(c.getColumnIndex(UPLOAD_TIME));
            data.photoList = (ArrayList<CachePhotoInfo>) DbBlob.unmarshall(c.getBlob(c.getColumnIndex(PHOTO_LIST)));
            return data;
        }

        @Override
        public IDBCacheDataWrapper.Structure[] structure() {
            return new IDBCacheDataWrapper.Structure[] {
                    new IDBCacheDataWrapper.Structure(OWNER_UIN, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(CLIENT_KEY, "TEXT"),
                    new IDBCacheDataWrapper.Structure(UPLOAD_TIME, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(PHOTO_LIST, "BLOB") };
        }

        @Override
        public String sortOrder() {
            return UPLOAD_TIME + " DESC";
        }

        @Override
        public int version() {
            return 1;
        }
    };
}
