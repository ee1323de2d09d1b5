/*
 * Holds one theme's full descriptor and moves it between three forms: a ThemeItem, a smartdb cache
 * row and an Android Parcel. The from method copies a ThemeItem into a new instance. writeTo and
 * DB_CREATOR store and load twenty columns, and writeToParcel with CREATOR.createFromParcel carry
 * the same twenty values across a Parcel. The preview-URL list is the only non-scalar value, and
 * both the database path and the parcel path pack it with Parcel. progress, state and
 * downloadedSize are in neither path, so they live only in memory and come back as 0 after any
 * reload.
 */
package com.jalnovik.proxy.theme.model;

import NS_MOBILE_MAIN_PAGE.ThemeItem;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class ThemeCacheData extends DbCacheData implements Parcelable {
    public static final String COLOR = "COLOR";
    public static final String COLOR_URL = "COLOR_URL";
    /**
     * Rebuilds instances from a Parcel by delegating to readFromParcel, whose read order must
     * match writeToParcel.
     */
    public static final Parcelable.Creator<ThemeCacheData> CREATOR = new Parcelable.Creator<ThemeCacheData>() {
        {
            Zygote.class.getName();
        }

        private ThemeCacheData cacheDataFromParcel(Parcel parcel) {
            ThemeCacheData ret = new ThemeCacheData();
            ret.readFromParcel(parcel);
            return ret;
        }

        // The array's elements start as null; the framework fills them.
        private ThemeCacheData[] newCacheDataArray(int size) {
            return new ThemeCacheData[size];
        }

        @Override // android.os.Parcelable.Creator
        public ThemeCacheData createFromParcel(Parcel parcel) {
            return cacheDataFromParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ThemeCacheData[] newArray(int size) {
            return newCacheDataArray(size);
        }
    };
    /**
     * Maps cache rows to instances. Column names mix THEME_* constants with string literals such
     * as "IS_VIP", so renaming a constant does not rename every use of that column.
     */
    public static final IDBCacheDataWrapper.DbCreator<ThemeCacheData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator() {
        {
            Zygote.class.getName();
        }

        private ThemeCacheData cacheDataFromCursor(Cursor cursor) {
            ThemeCacheData ret = new ThemeCacheData();
            ret.themeId = cursor.getString(cursor.getColumnIndex(ThemeCacheData.THEME_ID));
            ret.themeName = cursor.getString(cursor.getColumnIndex(ThemeCacheData.THEME_NAME));
            ret.themeDescription = cursor.getString(cursor.getColumnIndex(ThemeCacheData.THEME_DESCRIPTION));
            ret.themeMd5 = cursor.getString(cursor.getColumnIndex(ThemeCacheData.THEME_MD5));
            ret.themeVersion = cursor.getString(cursor.getColumnIndex(ThemeCacheData.THEME_VERSION));
            ret.themeWebStyle = cursor.getString(cursor.getColumnIndex(ThemeCacheData.THEME_WEB_STYLE));
            ret.packageUrl = cursor.getString(cursor.getColumnIndex(ThemeCacheData.PACKAGE_URL));
            ret.thumbUrl = cursor.getString(cursor.getColumnIndex(ThemeCacheData.THUMB_URL));
            ret.smallThumbUrl = cursor.getString(cursor.getColumnIndex(ThemeCacheData.SMALL_THUMB_URL));
            // Numeric flags are stored as INTEGER and read back as long; getColumnIndex returns -1
            // for a column the row lacks.
            ret.isVip = cursor.getLong(cursor.getColumnIndex("IS_VIP"));
            ret.isFree = cursor.getLong(cursor.getColumnIndex("IS_FREE"));
            ret.isNew = cursor.getLong(cursor.getColumnIndex(ThemeCacheData.IS_NEW));
            ret.size = cursor.getLong(cursor.getColumnIndex("SIZE"));
            ret.designerInfo = cursor.getString(cursor.getColumnIndex(ThemeCacheData.DESIGNER_INFO));
            // The blob is a marshalled Parcel holding a string list, as writeTo produces it; a
            // null blob leaves vecPreUrls null.
            byte[] buf = cursor.getBlob(cursor.getColumnIndex("VEC_PRE_URLS"));
            if (buf != null) {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(buf, 0, buf.length);
                // unmarshall leaves the read position at the end of the data, so without this
                // rewind readStringList would find nothing to read.
                parcel.setDataPosition(0);
                ret.vecPreUrls = new ArrayList<>();
                parcel.readStringList(ret.vecPreUrls);
                // Returns the pooled Parcel, which must not be used after this call.
                parcel.recycle();
            }
            ret.simpleTheme = cursor.getLong(cursor.getColumnIndex("SIMPLE_THEME"));
            ret.color = cursor.getLong(cursor.getColumnIndex("COLOR"));
            ret.colorUrl = cursor.getString(cursor.getColumnIndex("COLOR_URL"));
            ret.darkThemeSize = cursor.getLong(cursor.getColumnIndex("DARK_THEME_SIZE"));
            ret.darkThemeMd5 = cursor.getString(cursor.getColumnIndex("DARK_THEME_MD5"));
            return ret;
        }

        @Override // com.syteria.lib.wrapper.db.IDBCacheDataWrapper.DbCreator
        public IDBCacheDataWrapper createFromCursor(Cursor cursor) {
            return cacheDataFromCursor(cursor);
        }

        @Override // com.syteria.lib.wrapper.db.IDBCacheDataWrapper.DbCreator
        public int version() {
            // Schema version this creator reports. The structure below has twenty columns, one for
            // each value writeTo puts.
            return 8;
        }

        @Override // com.syteria.lib.wrapper.db.IDBCacheDataWrapper.DbCreator
        public IDBCacheDataWrapper.Structure[] structure() {
            // Unlike Theme's table, THEME_ID here is plain TEXT with no UNIQUE constraint, so
            // several rows can share one id. Reads and writes look columns up by name, not by this
            // order.
            return new IDBCacheDataWrapper.Structure[]{new IDBCacheDataWrapper.Structure(ThemeCacheData.THEME_ID, "TEXT"), new IDBCacheDataWrapper.Structure(ThemeCacheData.THEME_NAME, "TEXT"), new IDBCacheDataWrapper.Structure(ThemeCacheData.THEME_DESCRIPTION, "TEXT"), new IDBCacheDataWrapper.Structure(ThemeCacheData.THEME_MD5, "TEXT"), new IDBCacheDataWrapper.Structure(ThemeCacheData.THEME_VERSION, "TEXT"), new IDBCacheDataWrapper.Structure(ThemeCacheData.THEME_WEB_STYLE, "TEXT"), new IDBCacheDataWrapper.Structure(ThemeCacheData.PACKAGE_URL, "TEXT"), new IDBCacheDataWrapper.Structure(ThemeCacheData.THUMB_URL, "TEXT"), new IDBCacheDataWrapper.Structure(ThemeCacheData.SMALL_THUMB_URL, "TEXT"), new IDBCacheDataWrapper.Structure("IS_VIP", "INTEGER"), new IDBCacheDataWrapper.Structure("IS_FREE", "INTEGER"), new IDBCacheDataWrapper.Structure(ThemeCacheData.IS_NEW, "INTEGER"), new IDBCacheDataWrapper.Structure("SIZE", "INTEGER"), new IDBCacheDataWrapper.Structure(ThemeCacheData.DESIGNER_INFO, "TEXT"), new IDBCacheDataWrapper.Structure("VEC_PRE_URLS", "BLOB"), new IDBCacheDataWrapper.Structure("SIMPLE_THEME", "INTEGER"), new IDBCacheDataWrapper.Structure("COLOR", "INTEGER"), new IDBCacheDataWrapper.Structure("COLOR_URL", "TEXT"), new IDBCacheDataWrapper.Structure("DARK_THEME_SIZE", "INTEGER"), new IDBCacheDataWrapper.Structure("DARK_THEME_MD5", "TEXT")};
        }

        @Override // com.syteria.lib.wrapper.db.IDBCacheDataWrapper.DbCreator
        public String sortOrder() {
            // Null means no ORDER BY clause.
            return null;
        }
    };
    public static final String DARK_THEME_MD5 = "DARK_THEME_MD5";
    public static final String DARK_THEME_SIZE = "DARK_THEME_SIZE";
    /**
     * The stored column name is this string's value as written; cursor reads and writes both go
     * through this constant, so they agree.
     */
    public static final String DESIGNER_INFO = "DEGIGNER_INFO";
    public static final String IS_FREE = "IS_FREE";
    public static final String IS_NEW = "IS_NEW";
    public static final String IS_VIP = "IS_VIP";
    public static final String PACKAGE_URL = "PACKAGE_URL";
    public static final String SIMPLE_THEME = "SIMPLE_THEME";
    public static final String SIZE = "SIZE";
    public static final String SMALL_THUMB_URL = "SMALL_THUMB_URL";
    /**
     * Log tag used by from; its value is "ThemeCacheData".
     */
    public static final String TAG = ThemeCacheData.class.getSimpleName();
    public static final String THEME_DESCRIPTION = "THEME_DESCRIPTION";
    public static final String THEME_ID = "THEME_ID";
    public static final String THEME_MD5 = "THEME_MD5";
    public static final String THEME_NAME = "THEME_NAME";
    public static final String THEME_VERSION = "THEME_VERSION";
    public static final String THEME_WEB_STYLE = "THEME_WEB_STYLE";
    public static final String THUMB_URL = "THUMB_URL";
    /**
     * Like the other TYPE_* constants, this mirrors structure() but is not read by it, since the
     * schema uses its own literals.
     */
    public static final String TYPE_COLOR = "INTEGER";
    public static final String TYPE_COLOR_URL = "TEXT";
    public static final String TYPE_DARK_THEME_MD5 = "TEXT";
    public static final String TYPE_DARK_THEME_SIZE = "INTEGER";
    public static final String TYPE_DESIGNER_INFO = "TEXT";
    public static final String TYPE_IS_FREE = "INTEGER";
    public static final String TYPE_IS_NEW = "INTEGER";
    public static final String TYPE_IS_VIP = "INTEGER";
    public static final String TYPE_PACKAGE_URL = "TEXT";
    public static final String TYPE_SIMPLE_THEME = "INTEGER";
    public static final String TYPE_SIZE = "INTEGER";
    public static final String TYPE_SMALL_THUMB_URL = "TEXT";
    public static final String TYPE_THEME_DESCRIPTION = "TEXT";
    public static final String TYPE_THEME_ID = "TEXT";
    public static final String TYPE_THEME_MD5 = "TEXT";
    public static final String TYPE_THEME_NAME = "TEXT";
    public static final String TYPE_THEME_VERSION = "TEXT";
    public static final String TYPE_THEME_WEB_STYLE = "TEXT";
    public static final String TYPE_THUMB_URL = "TEXT";
    public static final String TYPE_VEC_PRE_URLS = "BLOB";
    public static final String VEC_PRE_URLS = "VEC_PRE_URLS";
    public long color;
    public String colorUrl;
    public String darkThemeMd5;
    public long darkThemeSize;
    public String designerInfo;
    public long isFree;
    public long isNew;
    public long isVip;
    public String packageUrl;
    /**
     * Neither persisted nor parceled, so it resets to 0 whenever an instance is rebuilt from a row
     * or a Parcel.
     */
    public float progress;
    public long simpleTheme;
    public long size;
    public String smallThumbUrl;
    /**
     * In memory only, like progress.
     */
    public int state;
    public String themeDescription;
    public String themeId;
    public String themeMd5;
    public String themeName;
    public String themeVersion;
    public String themeWebStyle;
    public String thumbUrl;
    public ArrayList<String> vecPreUrls;
    /**
     * In memory only, like progress and state.
     */
    public long downloadedSize = 0;

    /**
     * Copies a ThemeItem field by field. vecPreUrls is assigned the item's own list object, so
     * later changes to either list show in both. A null item fails on the first read, before the
     * try block is reached.
     */
    public static ThemeCacheData from(ThemeItem item) {
        ThemeCacheData ret = new ThemeCacheData();
        ret.themeId = item.strThemeId;
        ret.themeName = item.strThemeName;
        ret.themeDescription = item.strDescription;
        ret.themeMd5 = item.strMd5;
        ret.themeVersion = item.strVer;
        ret.themeWebStyle = item.strH5;
        ret.packageUrl = item.strPackageUrl;
        ret.thumbUrl = item.strThumbUrl;
        ret.smallThumbUrl = item.strSubThumbUrl;
        // The item's numeric flags are converted to long to match the INTEGER columns.
        ret.isVip = (long) item.uIsVip;
        ret.isFree = (long) item.uIsFree;
        ret.size = item.uSize;
        ret.designerInfo = item.strDesignerInfo;
        ret.vecPreUrls = item.vecPreUrls;
        ret.isNew = (long) item.uIsNew;
        ret.simpleTheme = (long) item.uiSimpleTheme;
        ret.color = (long) item.uiColor;
        ret.colorUrl = item.strColorUrl;
        try {
            // A missing map or key gives 0. A non-numeric value such as "abc" throws
            // NumberFormatException, which is caught below: darkThemeSize stays 0, and because the
            // next line never runs, darkThemeMd5 stays null rather than "".
            ret.darkThemeSize = (item.extendinfo == null || !item.extendinfo.containsKey("darkThemeSize")) ? 0 : Long.parseLong(item.extendinfo.get("darkThemeSize"));
            ret.darkThemeMd5 = (item.extendinfo == null || !item.extendinfo.containsKey("darkThemeMd5")) ? "" : item.extendinfo.get("darkThemeMd5");
        } catch (Exception e) {
            // Logged at verbose level only; the partly filled instance is still returned.
            QZLog.v(TAG, e.getMessage());
        }
        return ret;
    }

    public ThemeCacheData() {
        Zygote.class.getName();
    }

    @Override // com.tencent.component.cache.smartdb.DbCacheData
    public void writeTo(ContentValues out) {
        out.put(THEME_ID, this.themeId);
        out.put(THEME_NAME, this.themeName);
        out.put(THEME_DESCRIPTION, this.themeDescription);
        out.put(THEME_MD5, this.themeMd5);
        out.put(THEME_VERSION, this.themeVersion);
        out.put(THEME_WEB_STYLE, this.themeWebStyle);
        out.put(PACKAGE_URL, this.packageUrl);
        out.put(THUMB_URL, this.thumbUrl);
        out.put(SMALL_THUMB_URL, this.smallThumbUrl);
        out.put("IS_VIP", Long.valueOf(this.isVip));
        out.put("IS_FREE", Long.valueOf(this.isFree));
        out.put(IS_NEW, Long.valueOf(this.isNew));
        out.put("SIZE", Long.valueOf(this.size));
        out.put(DESIGNER_INFO, this.designerInfo);
        // Marshals the list into a byte array for the BLOB column. A null list is written as a
        // null marker and still stored as a blob, so it reads back as an empty list, not null.
        Parcel parcel = Parcel.obtain();
        parcel.writeStringList(this.vecPreUrls);
        byte[] bytes = parcel.marshall();
        // The bytes have already been copied out by marshall, so the Parcel can go back to the
        // pool.
        parcel.recycle();
        out.put("VEC_PRE_URLS", bytes);
        out.put("SIMPLE_THEME", Long.valueOf(this.simpleTheme));
        out.put("COLOR", Long.valueOf(this.color));
        out.put("COLOR_URL", this.colorUrl);
        out.put("DARK_THEME_SIZE", Long.valueOf(this.darkThemeSize));
        out.put("DARK_THEME_MD5", this.darkThemeMd5);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later value. vecPreUrls is always
     * non-null afterwards.
     */
    private void readFromParcel(Parcel parcel) {
        this.themeId = parcel.readString();
        this.themeName = parcel.readString();
        this.themeDescription = parcel.readString();
        this.themeMd5 = parcel.readString();
        this.themeVersion = parcel.readString();
        this.themeWebStyle = parcel.readString();
        this.packageUrl = parcel.readString();
        this.thumbUrl = parcel.readString();
        this.smallThumbUrl = parcel.readString();
        this.isVip = parcel.readLong();
        this.isFree = parcel.readLong();
        this.isNew = parcel.readLong();
        this.size = parcel.readLong();
        this.designerInfo = parcel.readString();
        this.vecPreUrls = new ArrayList<>();
        parcel.readStringList(this.vecPreUrls);
        this.simpleTheme = parcel.readLong();
        this.color = parcel.readLong();
        this.colorUrl = parcel.readString();
        this.darkThemeSize = parcel.readLong();
        this.darkThemeMd5 = parcel.readString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(this.themeId);
        parcel.writeString(this.themeName);
        parcel.writeString(this.themeDescription);
        parcel.writeString(this.themeMd5);
        parcel.writeString(this.themeVersion);
        parcel.writeString(this.themeWebStyle);
        parcel.writeString(this.packageUrl);
        parcel.writeString(this.thumbUrl);
        parcel.writeString(this.smallThumbUrl);
        parcel.writeLong(this.isVip);
        parcel.writeLong(this.isFree);
        parcel.writeLong(this.isNew);
        parcel.writeLong(this.size);
        parcel.writeString(this.designerInfo);
        // A null list is written as a null marker, which readFromParcel turns into an empty list.
        parcel.writeStringList(this.vecPreUrls);
        parcel.writeLong(this.simpleTheme);
        parcel.writeLong(this.color);
        parcel.writeString(this.colorUrl);
        parcel.writeLong(this.darkThemeSize);
        parcel.writeString(this.darkThemeMd5);
    }
}
