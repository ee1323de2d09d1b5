package com.syteria.proxy.albumcomponent.model;

import NS_MOBILE_PHOTO.Album;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.syteria.proxy.feedcomponent.model.JceCellData;
import com.syteria.proxy.feedcomponent.util.DbBlob;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.cache.smartdb.DbCacheData;

import java.util.Map;

/**
 * One album of an album list, cached per login in TABLE_ALBUMLIST and keyed by albumid.
 */
public class AlbumCacheData extends DbCacheData implements SmartParcelable {

    public static final String ALBUM_ID = "albumid";
    public static final String ALBUM_NAME = "albumname";
    public static final String ALBUM_DESC = "albumdesc";
    public static final String ALBUM_NUM = "albumnum";
    public static final String ALBUM_RIGHTS = "albumrights";
    public static final String ALBUM_TYPE = "albumtype";
    public static final String ANONYMITY = "anonymity";
    public static final String INDIVIDUAL = "individual";
    public static final String LLOC = "lloc";
    public static final String LAST_UPDATE_TIME = "lastupdatetime";
    public static final String IS_SHARE = "isshare";
    public static final String OWNER_UIN = "ownerUin";
    public static final String LOGIN_UIN = "loginUin";
    public static final String SORT_ORDER = "sortorder";
    public static final String LARGE_COVER_URL = "largeCoverUrl";
    public static final String ATTACH_INFO = "attach_info";
    public static final String ALBUM_TEMPLATE = "albumTemplate";
    public static final String ALBUM_TEMPLATE_DATA = "albumTemplateData";

    /** An album whose photos were updated within this many seconds counts as just uploaded. */
    private static final long JUST_UPLOADED_SECONDS = 24 * 60 * 60;

    @NeedParcel
    public String albumid;
    @NeedParcel
    public String albumname;
    @NeedParcel
    public String albumdesc;
    @NeedParcel
    public int albumnum;
    @NeedParcel
    public int albumrights;
    @NeedParcel
    public int albumtype;
    @NeedParcel
    public int anonymity;
    @NeedParcel
    public long individual;
    @NeedParcel
    public String lloc;
    @NeedParcel
    public long lastupdatetime;
    @NeedParcel
    public int isshare;
    @NeedParcel
    public long ownerUin;
    @NeedParcel
    public long loginUin;
    @NeedParcel
    public int sortorder;
    @NeedParcel
    public String largeCoverUrl;
    @NeedParcel
    public String attach_info;
    @NeedParcel
    public AlbumTemplate albumTemplate;
    @NeedParcel
    public Map<String, String> albumTemplateData;

    public static AlbumCacheData createFromResponse(Album album) {
        if (album == null) {
            return null;
        }
        AlbumCacheData data = new AlbumCacheData();
        data.albumid = album.albumid;
        data.albumname = album.name;
        data.albumdesc = album.desc;
        data.albumnum = album.total;
        data.albumrights = album.priv;
        data.albumtype = album.type;
        data.anonymity = album.anonymity;
        data.individual = album.individual;
        data.lloc = album.lloc;
        data.lastupdatetime = album.lastupdatetime;
        data.isshare = album.isshare;
        if (album.bannerurl != null && album.bannerurl.length() > 0) {
            data.albumTemplate = new AlbumTemplate();
            data.albumTemplate.stBanner = new Banner();
            data.albumTemplate.stBanner.strUrl = album.bannerurl;
        }
        data.albumTemplateData = album.templatedata;
        return data;
    }

    /**
     * Builds the album from the album cell of a feed of an album list; null when it has none.
     */
    public static AlbumCacheData createFromResponse(Map<Integer, byte[]> singleFeed) {
        return createFromResponse(JceCellData.decodeCell(singleFeed, JceCellData.CELL_ALBUM, new Album()));
    }

    public String getLloc() {
        return lloc;
    }

    public boolean isJustUploaded() {
        return lastupdatetime > 0 && System.currentTimeMillis() / 1000 - lastupdatetime < JUST_UPLOADED_SECONDS;
    }

    public boolean isSharingAlbumOnServer() {
        return isshare != 0;
    }

    @Override
    public void writeTo(ContentValues values) {
        values.put(ALBUM_ID, albumid);
        values.put(ALBUM_NAME, albumname);
        values.put(ALBUM_DESC, albumdesc);
        values.put(ALBUM_NUM, albumnum);
        values.put(ALBUM_RIGHTS, albumrights);
        values.put(ALBUM_TYPE, albumtype);
        values.put(ANONYMITY, anonymity);
        values.put(INDIVIDUAL, individual);
        values.put(LLOC, lloc);
        values.put(LAST_UPDATE_TIME, lastupdatetime);
        values.put(IS_SHARE, isshare);
        values.put(OWNER_UIN, ownerUin);
        values.put(LOGIN_UIN, loginUin);
        values.put(SORT_ORDER, sortorder);
        values.put(LARGE_COVER_URL, largeCoverUrl);
        values.put(ATTACH_INFO, attach_info);
        values.put(ALBUM_TEMPLATE, DbBlob.marshall(albumTemplate));
        values.put(ALBUM_TEMPLATE_DATA, DbBlob.marshall(albumTemplateData));
    }

    public static final IDBCacheDataWrapper.DbCreator<AlbumCacheData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<AlbumCacheData>() {

        @Override
        public AlbumCacheData createFromCursor(Cursor c) {
            AlbumCacheData data = new AlbumCacheData();
            data.albumid = c.getString(c.getColumnIndex(ALBUM_ID));
            data.albumname = c.getString(c.getColumnIndex(ALBUM_NAME));
            data.albumdesc = c.getString(c.getColumnIndex(ALBUM_DESC));
            data.albumnum = c.getInt(c.getColumnIndex(ALBUM_NUM));
            data.albumrights = c.getInt(c.getColumnIndex(ALBUM_RIGHTS));
            data.albumtype = c.getInt(c.getColumnIndex(ALBUM_TYPE));
            data.anonymity = c.getInt(c.getColumnIndex(ANONYMITY));
            data.individual = c.getLong(c.getColumnIndex(INDIVIDUAL));
            data.lloc = c.getString(c.getColumnIndex(LLOC));
            data.lastupdatetime = c.getLong(c.getColumnIndex(LAST_UPDATE_TIME));
            data.isshare = c.getInt(c.getColumnIndex(IS_SHARE));
            data.ownerUin = c.getLong(c.getColumnIndex(OWNER_UIN));
            data.loginUin = c.getLong(c.getColumnIndex(LOGIN_UIN));
            data.sortorder = c.getInt(c.getColumnIndex(SORT_ORDER));
            data.largeCoverUrl = c.getString(c.getColumnIndex(LARGE_COVER_URL));
            data.attach_info = c.getString(c.getColumnIndex(ATTACH_INFO));
            data.albumTemplate = (AlbumTemplate) DbBlob.unmarshall(c.getBlob(c.getColumnIndex(ALBUM_TEMPLATE)));
            data.albumTemplateData = (Map<String, String>) DbBlob.unmarshall(c.getBlob(c.getColumnIndex(ALBUM_TEMPLATE_DATA)));
            return data;
        }

        @Override
        public IDBCacheDataWrapper.Structure[] structure() {
            return new IDBCacheDataWrapper.Structure[] {
                    new IDBCacheDataWrapper.Structure(ALBUM_ID, "TEXT UNIQUE"),
                    new IDBCacheDataWrapper.Structure(ALBUM_NAME, "TEXT"),
                    new IDBCacheDataWrapper.Structure(ALBUM_DESC, "TEXT"),
                    new IDBCacheDataWrapper.Structure(ALBUM_NUM, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(ALBUM_RIGHTS, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(ALBUM_TYPE, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(ANONYMITY, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(INDIVIDUAL, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(LLOC, "TEXT"),
                    new IDBCacheDataWrapper.Structure(LAST_UPDATE_TIME, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(IS_SHARE, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(OWNER_UIN, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(LOGIN_UIN, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(SORT_ORDER, "INTEGER"),
                    new IDBCacheDataWrapper.Structure(LARGE_COVER_URL, "TEXT"),
                    new IDBCacheDataWrapper.Structure(ATTACH_INFO, "TEXT"),
                    new IDBCacheDataWrapper.Structure(ALBUM_TEMPLATE, "BLOB"),
                    new IDBCacheDataWrapper.Structure(ALBUM_TEMPLATE_DATA, "BLOB") };
        }

        @Override
        public String sortOrder() {
            return SORT_ORDER + " ASC";
        }

        @Override
        public int version() {
            return 1;
        }
    };

    public static class AlbumTemplate implements SmartParcelable {
        @NeedParcel
        public Banner stBanner;
    }

    public static class Banner implements SmartParcelable {
        @NeedParcel
        public String strUrl;
    }
}
