/*
 * Models a downloaded theme as seven text fields that the smartdb cache stores as one row per
 * theme. DB_CREATOR supplies the table layout and turns cursor rows into Theme objects, while
 * writeTo does the reverse. Both rely on the THEME_* column names, so the two must list the same
 * columns. convert builds a Theme from a ThemeCacheData.
 */
package com.jalnovik.proxy.theme.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

public class Theme extends DbCacheData {
    public static final String DEFAULT_ID = "0";
    public static final String DEFAULT_THEME_DESCRIPTION = "简约而不简单，平凡而不平庸。换套《简约主义》感悟人生智慧。";
    public static final String DEFAULT_THEME_NAME = "简约主义";
    public static final String DEFAULT_THEME_WEB_STYLE = "light";
    /**
     * Row mapper handed to the cache layer; ThemeUtlis also calls createFromCursor directly on
     * rows of its download table.
     */
    public static final IDBCacheDataWrapper.DbCreator<Theme> DB_CREATOR = new IDBCacheDataWrapper.DbCreator() {
        {
            Zygote.class.getName();
        }

        // Looks up each column by name, so column position does not matter, but every THEME_*
        // column must exist in the row.
        private Theme themeFromCursor(Cursor cursor) {
            Theme ret = new Theme();
            ret.id = cursor.getString(cursor.getColumnIndex(Theme.THEME_ID));
            ret.name = cursor.getString(cursor.getColumnIndex(Theme.THEME_NAME));
            ret.md5 = cursor.getString(cursor.getColumnIndex(Theme.THEME_MD5));
            ret.url = cursor.getString(cursor.getColumnIndex(Theme.THEME_URL));
            ret.version = cursor.getString(cursor.getColumnIndex(Theme.THEME_VERSION));
            ret.webStyle = cursor.getString(cursor.getColumnIndex(Theme.THEME_WEB_STYLE));
            ret.path = cursor.getString(cursor.getColumnIndex(Theme.THEME_PATH));
            return ret;
        }

        @Override // com.syteria.lib.wrapper.db.IDBCacheDataWrapper.DbCreator
        public IDBCacheDataWrapper createFromCursor(Cursor cursor) {
            return themeFromCursor(cursor);
        }

        @Override // com.syteria.lib.wrapper.db.IDBCacheDataWrapper.DbCreator
        public int version() {
            // Schema version this creator reports to the cache framework for this table.
            return 5;
        }

        @Override // com.syteria.lib.wrapper.db.IDBCacheDataWrapper.DbCreator
        public IDBCacheDataWrapper.Structure[] structure() {
            // THEME_ID is declared unique, so each theme id can hold only one row in this table.
            // The types are written as literals, so editing the TYPE_* constants does not change
            // this schema.
            return new IDBCacheDataWrapper.Structure[]{new IDBCacheDataWrapper.Structure(Theme.THEME_ID, "TEXT UNIQUE"), new IDBCacheDataWrapper.Structure(Theme.THEME_NAME, "TEXT"), new IDBCacheDataWrapper.Structure(Theme.THEME_MD5, "TEXT"), new IDBCacheDataWrapper.Structure(Theme.THEME_URL, "TEXT"), new IDBCacheDataWrapper.Structure(Theme.THEME_VERSION, "TEXT"), new IDBCacheDataWrapper.Structure(Theme.THEME_WEB_STYLE, "TEXT"), new IDBCacheDataWrapper.Structure(Theme.THEME_PATH, "TEXT")};
        }

        @Override // com.syteria.lib.wrapper.db.IDBCacheDataWrapper.DbCreator
        public String sortOrder() {
            // Null means no ORDER BY clause, so rows come back in whatever order the database
            // returns them.
            return null;
        }
    };
    public static final String THEME_ID = "THEME_ID";
    public static final String THEME_MD5 = "THEME_MD5";
    public static final String THEME_NAME = "THEME_NAME";
    public static final String THEME_NIGHT_MODE_ID = "1";
    public static final String THEME_PATH = "THEME_PATH";
    public static final String THEME_UIDESIGN_NEXT = "99999_NEXT";
    public static final String THEME_UIDESIGN_PRE = "99999_PRE";
    public static final String THEME_URL = "THEME_URL";
    public static final String THEME_VERSION = "THEME_VERSION";
    public static final String THEME_WEB_STYLE = "THEME_WEB_STYLE";
    /**
     * Mirrors the types used in structure() but is not read by it.
     */
    public static final String TYPE_THEME_ID = "TEXT UNIQUE";
    public static final String TYPE_THEME_MD5 = "TEXT";
    public static final String TYPE_THEME_NAME = "TEXT";
    public static final String TYPE_THEME_PATH = "TEXT";
    public static final String TYPE_THEME_URL = "TEXT";
    public static final String TYPE_THEME_VERSION = "TEXT";
    public static final String TYPE_THEME_WEB_STYLE = "TEXT";
    public String id;
    public String md5;
    public String name;
    public String path;
    public String url;
    public String version;
    public String webStyle;

    /**
     * Parameters run id, name, md5, url, version, webStyle, path, which is not the field
     * declaration order. Swapped string arguments would still compile.
     */
    public Theme(String id, String name, String md5, String url, String version, String webStyle, String path) {
        Zygote.class.getName();
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.url = url;
        this.version = version;
        this.webStyle = webStyle;
        this.path = path;
    }

    public Theme() {
        Zygote.class.getName();
    }

    @Override // com.tencent.component.cache.smartdb.DbCacheData
    public void writeTo(ContentValues out) {
        out.put(THEME_ID, this.id);
        out.put(THEME_NAME, this.name);
        out.put(THEME_MD5, this.md5);
        out.put(THEME_URL, this.url);
        out.put(THEME_VERSION, this.version);
        out.put(THEME_WEB_STYLE, this.webStyle);
        out.put(THEME_PATH, this.path);
    }

    @Override
    public String toString() {
        return "id=" + this.id + " name=" + this.name + " md5=" + this.md5 + " url=" + this.url + " version=" + this.version + " webStyle=" + this.webStyle + " path=" + this.path;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVersion() {
        return this.version;
    }

    public String getWebStyle() {
        return this.webStyle;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Returns null for a null argument. Six fields are copied, with url taken from packageUrl.
     * Path stays null, and the other ThemeCacheData fields, such as the description, thumbnails
     * and dark-theme values, are not carried over.
     */
    public static Theme convert(ThemeCacheData data) {
        if (data == null) {
            return null;
        }
        Theme ret = new Theme();
        ret.id = data.themeId;
        ret.name = data.themeName;
        ret.version = data.themeVersion;
        ret.webStyle = data.themeWebStyle;
        ret.md5 = data.themeMd5;
        ret.url = data.packageUrl;
        return ret;
    }
}
