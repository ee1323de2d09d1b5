/*
 * Models one cached game-center message row and converts it to and from database form. DB_CREATOR
 * declares the table columns with their SQL types and rebuilds an instance from a Cursor, while
 * writeTo copies an instance's fields into ContentValues under the same column names. Each column
 * name appears in the schema, the cursor read and the write, so adding or renaming a column means
 * changing all three places together. The fields marked @NeedParcel are also the ones carried
 * through the SmartParcelable path.
 */
package com.jalnovik.module.gamecenter.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.DbCacheable;

public class MsgItemData extends DbCacheData implements SmartParcelable, DbCacheable{
	/**
	 * Stored under the column "appid", the same name as the field it fills, even though the
	 * constant is called ID.
	 */
	public static final String ID = "appid"; 
	public static final String ID_TYPE = "INTEGER";
	public static final String SRC = "src";
	public static final String SRC_TYPE = "INTEGER";
	public static final String TITLE = "title";
	public static final String TITLE_TYPE = "text";
	public static final String CONTENT = "content";
	public static final String CONTENT_TYPE = "text";
	public static final String SEND_TIME = "send_time";
	public static final String SEND_TIME_TYPE = "INTEGER";
	public static final String STATE = "state";
	public static final String STATE_TYPE = "INTEGER";
	/**
	 * The constant is spelled TYPEY but the column it names is "type", read into and written from
	 * the type field.
	 */
	public static final String TYPEY = "type";
	public static final String TYPEY_TYPE = "INTEGER";
	public static final String SENDER_ICON = "sender_icon";
	public static final String SENDER_ICON_TYPE = "text";
	public static final String APP_NAME = "app_name";
	public static final String APP_NAME_TYPE = "text";
	public static final String FRD_UIN = "frd_uin";
	public static final String FRD_UIN_TYPE = "INTEGER";
	public static final String FRD_NAME = "frd_name";
	public static final String FRD_NAME_TYPE = "text";
	public static final String APP_CALLBACK = "app_callback";
	public static final String APP_CALLBACK_TYPE = "text";
	public static final String REDIRECT_URL = "redirect_url";
	public static final String REDIRECT_URL_TYPE = "text";
	public static final String APP_DISPLAY = "app_display";
	public static final String APP_DISPLAY_TYPE = "INTEGER";
	public static final String FULL_SCREEN = "full_screen";
	public static final String FULL_SCREEN_TYPE = "INTEGER";
	public static final String APP_ICON = "app_icon";
	public static final String APP_ICON_TYPE = "text";
	public static final String APP_INTRO = "app_intro";
	public static final String APP_INTRO_TYPE = "text";
	public static final String HAS_INSTALL = "has_install";
	public static final String HAS_INSTALL_TYPE = "INTEGER";
	
	/**
	 * Factory handed to the cache library: structure() supplies the table layout, createFromCursor
	 * turns each row back into an object, and sortOrder() and version() give query ordering and
	 * the schema number.
	 */
	public static final IDBCacheDataWrapper.DbCreator<MsgItemData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<MsgItemData>() {

		@Override
		public MsgItemData createFromCursor(Cursor cursor) {
			MsgItemData data = new MsgItemData();
			// Every column is looked up by name, so the order of columns in the table does not
			// matter, but each of the eighteen names must exist in the cursor.
			data.appid = cursor.getLong(cursor.getColumnIndex(ID));
			data.src = cursor.getLong(cursor.getColumnIndex(SRC));
			data.title = cursor.getString(cursor.getColumnIndex( TITLE));
			data.content = cursor.getString(cursor.getColumnIndex(CONTENT));
			data.send_time = cursor.getLong(cursor.getColumnIndex(SEND_TIME));
			data.state = cursor.getInt(cursor.getColumnIndex(STATE));
			data.type = cursor.getInt(cursor.getColumnIndex(TYPEY));
			data.sender_icon = cursor.getString(cursor.getColumnIndex(SENDER_ICON));
			data.app_name = cursor.getString(cursor.getColumnIndex(APP_NAME));
			data.frd_uin = cursor.getLong(cursor.getColumnIndex(FRD_UIN));
			data.frd_name = cursor.getString(cursor.getColumnIndex(FRD_NAME));
			data.app_callback  = cursor.getString(cursor.getColumnIndex(APP_CALLBACK));
			data.redirect_url = cursor.getString(cursor.getColumnIndex(REDIRECT_URL));
			// app_display is held as a long, although its column type is the same INTEGER used for
			// the int fields.
			data.app_display = cursor.getLong(cursor.getColumnIndex(APP_DISPLAY));
			// Any positive stored value reads as true; 0 or a negative value reads as false, so
			// the 1 or 0 written by writeTo comes back as true or false.
			data.full_screen =  (cursor.getInt(cursor.getColumnIndex(FULL_SCREEN)) > 0 ? true : false);
			data.app_icon = cursor.getString(cursor.getColumnIndex(APP_ICON));
			data.app_intro = cursor.getString(cursor.getColumnIndex(APP_INTRO));
			data.has_install = (cursor.getInt(cursor.getColumnIndex(HAS_INSTALL)) > 0 ? true : false);

			return data;
		}		
		
		@Override
		public IDBCacheDataWrapper.Structure[] structure() {
			// Eighteen columns, one for each field written by writeTo and read by
			// createFromCursor; the three lists have to stay in step.
			return new IDBCacheDataWrapper.Structure[] {
					new IDBCacheDataWrapper.Structure(ID,ID_TYPE),
					new IDBCacheDataWrapper.Structure(SRC,SRC_TYPE),
					new IDBCacheDataWrapper.Structure(TITLE,TITLE_TYPE),
					new IDBCacheDataWrapper.Structure(CONTENT,CONTENT_TYPE),
					new IDBCacheDataWrapper.Structure(SEND_TIME,SEND_TIME_TYPE),
					new IDBCacheDataWrapper.Structure(STATE,STATE_TYPE),
					new IDBCacheDataWrapper.Structure(TYPEY,TYPEY_TYPE),
					new IDBCacheDataWrapper.Structure(SENDER_ICON,SENDER_ICON_TYPE),
					new IDBCacheDataWrapper.Structure(APP_NAME,APP_NAME_TYPE),
					new IDBCacheDataWrapper.Structure(FRD_UIN,FRD_UIN_TYPE),
					new IDBCacheDataWrapper.Structure(FRD_NAME,FRD_NAME_TYPE),
					new IDBCacheDataWrapper.Structure(APP_CALLBACK,APP_CALLBACK_TYPE),
					new IDBCacheDataWrapper.Structure(REDIRECT_URL,REDIRECT_URL_TYPE),
					new IDBCacheDataWrapper.Structure(APP_DISPLAY,APP_DISPLAY_TYPE),
					new IDBCacheDataWrapper.Structure(FULL_SCREEN, FULL_SCREEN_TYPE),
					new IDBCacheDataWrapper.Structure(APP_ICON, APP_ICON_TYPE),
					new IDBCacheDataWrapper.Structure(APP_INTRO, APP_INTRO_TYPE),
					new IDBCacheDataWrapper.Structure(HAS_INSTALL, HAS_INSTALL_TYPE)
					};
		}

		@Override
		public String sortOrder() {
			// Null asks for no particular ordering of the cached rows.
			return null;
		}

		@Override
		public int version() {
			return 5;
		}
	};
	@NeedParcel
	public long appid = 0;
	@NeedParcel
	public long src = 0;
	@NeedParcel
	public String title = "";
	@NeedParcel
	public String content = "";
	@NeedParcel
	public long send_time = 0;
	@NeedParcel
	public int state = 0;
	@NeedParcel
	public int type = 0;
	@NeedParcel
	public String sender_icon = "";
	@NeedParcel
	public String app_name = "";
	@NeedParcel
	public long frd_uin = 0;
	@NeedParcel
	public String frd_name = "";
	@NeedParcel
	public String app_callback = "";
	@NeedParcel
	public String redirect_url = "";
	@NeedParcel
	public long app_display = 0;
	/**
	 * Defaults to true, unlike has_install, so a fresh object counts as full screen until a row or
	 * caller says otherwise.
	 */
	@NeedParcel
	public boolean full_screen = true;
	@NeedParcel
	public String app_icon = "";
	@NeedParcel
	public String app_intro = "";
	@NeedParcel
	public boolean has_install = false;
	/**
	 * Copies every field into the values under its column name; the two booleans are the only
	 * values that need converting.
	 */
	@Override
	public void writeTo(ContentValues values) {
		values.put(ID, appid);
		values.put(SRC, src);
		values.put(TITLE, title);
		values.put(CONTENT, content);
		values.put(SEND_TIME, send_time);
		values.put(STATE, state);
		values.put(TYPEY, type);
		values.put(SENDER_ICON, sender_icon);
		values.put(APP_NAME, app_name);
		values.put(FRD_UIN, frd_uin);
		values.put(FRD_NAME, frd_name);
		values.put(APP_CALLBACK, app_callback);
		values.put(REDIRECT_URL, redirect_url);
		values.put(APP_DISPLAY, app_display);
		// Stored as 1 or 0 so that the > 0 test in createFromCursor restores the same boolean.
		values.put(FULL_SCREEN, full_screen? 1 : 0);
		values.put(APP_ICON, app_icon);
		values.put(APP_INTRO, app_intro);
		// Passes the Boolean itself instead of an explicit 1 or 0; it is read back through the
		// same getInt > 0 test as full_screen.
		values.put(HAS_INSTALL,has_install);
	}

	@Override
	public void readFrom(ContentValues values) {

	}
	
}
