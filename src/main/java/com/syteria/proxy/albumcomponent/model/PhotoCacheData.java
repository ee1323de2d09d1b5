package com.syteria.proxy.albumcomponent.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.syteria.commoncode.module.photo.model.PoiInfo;
import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.proxy.feedcomponent.model.PictureItem;
import com.syteria.proxy.feedcomponent.util.DbBlob;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.utils.image.LocalImageInfo;

/**
 * One photo of an album. A photo still uploading is a fake row carrying the upload's client key.
 */
public class PhotoCacheData extends DbCacheData implements SmartParcelable {

    public static final String ALBUM_ID = "albumid";
    public static final String LLOC = "lloc";
    public static final String OWNER_UIN = "owner_uin";
    public static final String CLIENT_KEY = "client_key";
    public static final String PHOTO_KEY = "photo_key";
    public static final String UPLOAD_TIME = "uploadtime";
    public static final String CMT_NUM = "cmtnum";
    public static final String FAKE_TYPE = "fake_type";
    public static final String PIC_ITEM = "pic_item";

    @NeedParcel
    public String albumid;
    @NeedParcel
    public String lloc;
    @NeedParcel
    public long ownerUin;
    @NeedParcel
    public String clientKey;
    @NeedParcel
    public String photoKey;
    @NeedParcel
    public long uploadtime;
    @NeedParcel
    public int cmtnum;
    @NeedParcel
    public int fakeType;
    @NeedParcel
    public PictureItem picItem;
    /** 2 for a GIF. */
    @NeedParcel
    public int type;
    @NeedParcel
    public PoiInfo poiInfo;
    /** List state: the row starts a day, the photo is checked, all of its day are checked. */
    public boolean timevisible;
    public boolean isChecked;
    public boolean allSelectedStatus;

    /**
     * A photo showing a local image, e.g. one still uploading; null for an image without a path.
     */
    public static PhotoCacheData createFromLocalImageInfo(LocalImageInfo info) {
        if (info == null || TextUtils.isEmpty(info.getPath())) {
            return null;
        }
        PhotoCacheData data = new PhotoCacheData();
        data.picItem = new PictureItem();
        data.picItem.currentUrl.url = info.getPath();
        data.picItem.bigUrl.url = info.getPath();
        data.picItem.originUrl.url = info.getPath();
        return data;
    }

    @Override
    public void writeTo(ContentValues values) {
        values.put(ALBUM_ID, albumid);
        values.put(LLOC, lloc);
        values.put(OWNER_UIN, ownerUin);
        values.put(CLIENT_KEY, clientKey);
        values.put(PHOTO_KEY, photoKey);
        values.put(UPLOAD_TIME, uploadtime);
        values.put(CMT_NUM, cmtnum);
        values.put(FAKE_TYPE, fakeType);
        values.put(PIC_ITEM, DbBlob.marshall(picItem));
    }

    public static final IDBCacheDataWrapper.DbCreator<PhotoCacheData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<PhotoCacheData>() {

        @Override
        public PhotoCacheData createFromCursor(Cursor c) {
            PhotoCacheData data = new PhotoCacheData();
            data.albumid = c.getString(c.getColumnIndex(ALBUM_ID));
            data.lloc = c.getString(c.getColumnIndex(LLOC));
            data.ownerUin = c.getLong(c.getColumnIndex(OWNER_UIN));
            data.clientKey = c.getString(c.getColumnIndex(CLIENT_KEY));
            data.photoKey = c.getString(c.getColumnIndex(PHOTO_KEY));
            data.uploadtime = c.getLong(c.getColumnIndex(UPLOAD_TIME));
            data.cmtnum = c.getInt(c.getColumnIndex(CMT_NUM));
            data.fakeType = c.getInt(c.getColumnIndex(FAKE_TYPE));
            data.picItem = (PictureItem) DbBlob.unmarshall(c.getBlob(c.getColumnIndex(PIC_ITEM)));
            return data;
        }

        @Override
        public IDBCacheDataWrapper.Structure[] structure() {
            return new IDBCacheDataWrapper.Structure[] {
                    new IDBCacheDataWrapper.Structure(ALBUM_ID, "TEXT"),
                    new IDBCacheDataWrapper.Structure(LLOC, "TEXT"),
                    new IDBCacheDataWrapper.Structure(OWNER_UIN, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(CLIENT_KEY, "TEXT"),
                    new IDBCacheDataWrapper.Structure(PHOTO_KEY, "TEXT"),
                    new IDBCacheDataWrapper.Structure(UPLOAD_TIME, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(CMT_NUM, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(FAKE_TYPE, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(PIC_ITEM, "BLOB") };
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
