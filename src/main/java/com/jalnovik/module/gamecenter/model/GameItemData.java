/*
 * Row model for one game entry in a database cache. The entry is also parcelable through the
 * @NeedParcel fields. Each field maps to one column through a pair of name and SQLite-type
 * constants. writeTo stores the fields, DB_CREATOR.structure() declares the same sixteen columns,
 * and createFromCursor reads them back by name. The three boolean fields are stored as integers 1
 * or 0 and read back as greater than zero. GameCenterService's app-list cache opens its table with
 * this class.
 */
package com.jalnovik.module.gamecenter.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.DbCacheable;

public class GameItemData extends DbCacheData implements SmartParcelable, DbCacheable{

    /**
     * Each line pairs a column name with its SQLite type. A new column must be added to these
     * constants, to structure(), to writeTo and to createFromCursor, or the stored and read rows
     * will not match.
     */
    public static final String ID = "appid", ID_TYPE = "INTEGER";
    public static final String APP_ICON = "app_icon", APP_ICON_TYPE = "text";
    public static final String APP_NAME = "app_name", APP_NAME_TYPE = "text";
    public static final String APP_ALIAS = "app_alias", APP_ALIAS_TYPE = "text";
    public static final String APP_CALLBACK = "app_callback", APP_CALLBACK_TYPE = "text";
    public static final String APP_INTRO = "app_intro", APP_INTRO_TYPE = "text";
    public static final String FRD_CNT_CONTENT = "frd_cnt_content", FRD_CNT_CONTENT_TYPE = "text";
    public static final String RANK_CONTENT = "rank_content", RANK_CONTENT_TYPE = "text";
    public static final String NEW_GAME = "new_game", NEW_GAME_TYPE = "INTEGER";
    /**
     * RES_GAME names the column "rec_game", which stores the rec_game field.
     */
    public static final String RES_GAME = "rec_game", RES_GAME_TYPE = "INTEGER";
    public static final String INSTALLED = "installed", INSTALLED_TYPE = "INTEGER";
    public static final String APP_DISPLAY = "app_display", APP_DISPLAY_TYPE = "INTEGER";
    public static final String FULL_SCREEN = "full_screen", FULL_SCREEN_TYPE = "INTEGER";
    public static final String HAS_INSTALL = "has_install", HAS_INSTALL_TYPE = "INTEGER";
    public static final String RUN_TYPE = "run_type", RUN_TYPE_TYPE = "INTEGER";
    public static final String EXT_INFO = "ext_info", EXT_INFO_TYPE = "text";

	/** 游戏id **/

    @NeedParcel
    public long appid = 0;
	/** 游戏icon **/
    @NeedParcel
    public String app_icon = "";
	/** 游戏名称 **/
    @NeedParcel
    public String app_name = "";

    /**
     * String fields start as "", so an item that was never filled in writes empty text instead of
     * NULL.
     */
    @NeedParcel
    public String app_alias = "";

    @NeedParcel
    public String app_callback = "";
    @NeedParcel
    public String app_intro = "";
    @NeedParcel
    public String frd_cnt_content = "";
    @NeedParcel
    public String rank_content = "";

    @NeedParcel
    public int new_game = 0;
    @NeedParcel
    public int rec_game = 0;
    /**
     * Stored in the installed column as 1 or 0.
     */
    @NeedParcel
    public boolean installed = false;

    @NeedParcel
    public long app_display = 0;

    /**
     * Defaults to true, unlike the other two booleans, so a fresh item writes full_screen as 1.
     */
    @NeedParcel
    public boolean full_screen = true;

    @NeedParcel
    public boolean has_install = false;

    /**
     * No initializer, so it defaults to 0.
     */
    @NeedParcel
    public int run_type;

    /**
     * No initializer, so it is null until set. It is written as SQL NULL and comes back as null
     * from getString.
     */
    @NeedParcel
    public String ext_info;

    /**
     * Writes every field under its column name, with booleans as 1 or 0. For example, installed
     * true and full_screen false put installed=1 and full_screen=0.
     */
    @Override
    public void writeTo(ContentValues contentValues) {
        contentValues.put(ID, appid);
        contentValues.put(APP_ICON, app_icon);
        contentValues.put(APP_NAME, app_name);
        contentValues.put(APP_ALIAS, app_alias);
        contentValues.put(APP_CALLBACK, app_callback);
        contentValues.put(APP_INTRO, app_intro);
        contentValues.put(FRD_CNT_CONTENT, frd_cnt_content);
        contentValues.put(RANK_CONTENT, rank_content);
        contentValues.put(NEW_GAME, new_game);
        contentValues.put(RES_GAME, rec_game);
        contentValues.put(INSTALLED, installed ? 1 : 0);
        contentValues.put(APP_DISPLAY, app_display);
        contentValues.put(FULL_SCREEN, full_screen? 1 : 0);
        contentValues.put(HAS_INSTALL, has_install? 1 : 0);
        contentValues.put(RUN_TYPE, run_type);
        contentValues.put(EXT_INFO, ext_info);
    }

    @Override
    public void readFrom(ContentValues contentValues) {

    }

    /**
     * Describes the table to the cache layer and rebuilds items from query rows. version() reports
     * 5 as the layout version.
     */
    public static final IDBCacheDataWrapper.DbCreator<GameItemData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<GameItemData>() {
        @Override
        public IDBCacheDataWrapper.Structure[] structure() {
            // Sixteen columns, one for each stored field, in the same order as the constants
            // above.
            IDBCacheDataWrapper.Structure[] structures = {
                    new IDBCacheDataWrapper.Structure(ID, ID_TYPE),
                    new IDBCacheDataWrapper.Structure(APP_ICON, APP_ICON_TYPE),
                    new IDBCacheDataWrapper.Structure(APP_NAME, APP_NAME_TYPE),
                    new IDBCacheDataWrapper.Structure(APP_ALIAS, APP_ALIAS_TYPE),
                    new IDBCacheDataWrapper.Structure(APP_CALLBACK, APP_CALLBACK_TYPE),
                    new IDBCacheDataWrapper.Structure(APP_INTRO, APP_INTRO_TYPE),
                    new IDBCacheDataWrapper.Structure(FRD_CNT_CONTENT, FRD_CNT_CONTENT_TYPE),
                    new IDBCacheDataWrapper.Structure(RANK_CONTENT, RANK_CONTENT_TYPE),
                    new IDBCacheDataWrapper.Structure(NEW_GAME, NEW_GAME_TYPE),
                    new IDBCacheDataWrapper.Structure(RES_GAME, RES_GAME_TYPE),
                    new IDBCacheDataWrapper.Structure(INSTALLED, INSTALLED_TYPE),
                    new IDBCacheDataWrapper.Structure(APP_DISPLAY, APP_DISPLAY_TYPE),
                    new IDBCacheDataWrapper.Structure(FULL_SCREEN, FULL_SCREEN_TYPE),
                    new IDBCacheDataWrapper.Structure(HAS_INSTALL, HAS_INSTALL_TYPE),
                    new IDBCacheDataWrapper.Structure(RUN_TYPE, RUN_TYPE_TYPE),
                    new IDBCacheDataWrapper.Structure(EXT_INFO, EXT_INFO_TYPE),
            };
            return structures;
        }

        @Override
        public String sortOrder() {
            // Null supplies no sort order.
            return null;
        }

        @Override
        public GameItemData createFromCursor(Cursor cursor) {
            // Each column is found by name, so the cursor's column order does not matter. appid
            // and app_display are read with getLong to match their long fields.
            GameItemData item = new GameItemData();

            item.appid= cursor.getLong(cursor.getColumnIndex(ID));
            item.app_icon = cursor.getString(cursor.getColumnIndex(APP_ICON));
            item.app_name = cursor.getString(cursor.getColumnIndex(APP_NAME));
            item.app_alias = cursor.getString(cursor.getColumnIndex(APP_ALIAS));
            item.app_callback = cursor.getString(cursor.getColumnIndex(APP_CALLBACK));
            item.app_intro = cursor.getString(cursor.getColumnIndex(APP_INTRO));
            item.frd_cnt_content = cursor.getString(cursor.getColumnIndex(FRD_CNT_CONTENT));
            item.rank_content = cursor.getString(cursor.getColumnIndex(RANK_CONTENT));

            item.new_game = cursor.getInt(cursor.getColumnIndex(NEW_GAME));
            item.rec_game = cursor.getInt(cursor.getColumnIndex(RES_GAME));
            // Any stored value above zero reads as true. The 1 written by writeTo gives true, and
            // 0 gives false.
            item.installed = cursor.getInt(cursor.getColumnIndex(INSTALLED)) > 0;
            item.app_display = cursor.getLong(cursor.getColumnIndex(APP_DISPLAY));
            item.full_screen = cursor.getInt(cursor.getColumnIndex(FULL_SCREEN)) > 0;
            item.has_install = cursor.getInt(cursor.getColumnIndex(HAS_INSTALL)) > 0;
            item.run_type = cursor.getInt(cursor.getColumnIndex(RUN_TYPE));
            item.ext_info = cursor.getString(cursor.getColumnIndex(EXT_INFO));
            return item;
        }

        @Override
        public int version() {
            // Layout version reported for this table.
            return 5;
        }

    };
}
