/*
 * Holds one client update check answer and moves it between three forms: createFromResponse copies
 * it out of a CLIENT_UPDATE_RSP, writeTo puts it into ContentValues for a cache row, and
 * DB_CREATOR's parseCursor rebuilds an instance from such a row. writeTo, structure() and
 * parseCursor each spell the column names as literals rather than using the constants, so all
 * three must be kept in agreement by hand. Seventeen fields take the row path. descImg, isAlpha,
 * nativeText, nativeTopic and promptDownloadYYB are filled from the response but come back from
 * the cache at their defaults, null or 0.
 */
package com.jalnovik.module.upgrade.model;

import NS_MOBILE_CLIENT_UPDATE.CLIENT_UPDATE_RSP;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;

public class BusinessUpdateInfoData extends DbCacheData {
	public static final String APP_SIZE = "appSize";
	public static final String DIRURL = "upUrlDir";
	/**
	 * Raw creator handed to the cache layer. createFromCursor only delegates to parseCursor, so a
	 * reading change belongs there.
	 */
	public static final IDBCacheDataWrapper.DbCreator<BusinessUpdateInfoData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator() {
		{
			Zygote.class.getName();
		}

		public IDBCacheDataWrapper createFromCursor(Cursor cursor) {
			return parseCursor(cursor);
		}

		// Looks each column up by name with getColumnIndex, so the column order of the row does
		// not matter. infoPageUrl is read from pageUrl and upUrlDirect from upUrlDir, the same
		// names writeTo uses.
		public BusinessUpdateInfoData parseCursor(Cursor cursor) {
			BusinessUpdateInfoData data = new BusinessUpdateInfoData();
			data.newVersion = cursor.getString(cursor.getColumnIndex("newVersion"));
			data.upUrl = cursor.getString(cursor.getColumnIndex("upUrl"));
			data.upMsg = cursor.getString(cursor.getColumnIndex("upMsg"));
			data.upType = cursor.getInt(cursor.getColumnIndex("upType"));
			data.upUrlDirect = cursor.getString(cursor.getColumnIndex("upUrlDir"));
			data.nowTime = cursor.getInt(cursor.getColumnIndex("nowTime"));
			data.result = cursor.getInt(cursor.getColumnIndex("result"));
			data.patchUrl = cursor.getString(cursor.getColumnIndex("patchUrl"));
			data.newAppHash = cursor.getString(cursor.getColumnIndex("newAppHash"));
			data.appSize = cursor.getInt(cursor.getColumnIndex("appSize"));
			data.infoPageUrl = cursor.getString(cursor.getColumnIndex("pageUrl"));
			data.pushMsg = cursor.getString(cursor.getColumnIndex("pushMsg"));
			data.vMsg = cursor.getString(cursor.getColumnIndex("vMsg"));
			data.ex_title = cursor.getString(cursor.getColumnIndex("ex_title"));
			data.ex_button = cursor.getString(cursor.getColumnIndex("ex_button"));
			data.ex_tips = cursor.getString(cursor.getColumnIndex("ex_tips"));
			data.ex_subtitle = cursor.getString(cursor.getColumnIndex("ex_subtitle"));
			return data;
		}
		
		// The array sets column order only, since reads go by name. A column added here also needs
		// a put in writeTo and a read in parseCursor, or it stays empty.
		public IDBCacheDataWrapper.Structure[] structure() {
			return new IDBCacheDataWrapper.Structure[] {
					new IDBCacheDataWrapper.Structure("newVersion", "TEXT"), new IDBCacheDataWrapper.Structure("upUrl", "TEXT"),
					new IDBCacheDataWrapper.Structure("upMsg", "TEXT"), new IDBCacheDataWrapper.Structure("upType", "INTEGER"),
					new IDBCacheDataWrapper.Structure("upUrlDir", "TEXT"), new IDBCacheDataWrapper.Structure("nowTime", "INTEGER"),
					new IDBCacheDataWrapper.Structure("result", "INTEGER"), new IDBCacheDataWrapper.Structure("patchUrl", "TEXT"),
					new IDBCacheDataWrapper.Structure("newAppHash", "TEXT"), new IDBCacheDataWrapper.Structure("appSize", "INTEGER"),
					new IDBCacheDataWrapper.Structure("pageUrl", "TEXT"), new IDBCacheDataWrapper.Structure("pushMsg", "TEXT"),
					new IDBCacheDataWrapper.Structure("vMsg", "TEXT"), new IDBCacheDataWrapper.Structure("ex_title", "TEXT"),
					new IDBCacheDataWrapper.Structure("ex_button", "TEXT"), new IDBCacheDataWrapper.Structure("ex_tips", "TEXT"),
					new IDBCacheDataWrapper.Structure("ex_subtitle", "TEXT") };
		}
		
		// No sort order is supplied.
		public String sortOrder() {
			return null;
		}
		
		// Constant 2; it does not change by itself when structure() changes.
		public int version() {
			return 2;
		}
	};
	public static final String EX_BUTTON = "ex_button";
	public static final String EX_SUBTITLE = "ex_subtitle";
	public static final String EX_TIPS = "ex_tips";
	public static final String EX_TITLE = "ex_title";
	public static final String MSG = "upMsg";
	public static final String NEW_APP_HASH = "newAppHash";
	public static final String NOW = "nowTime";
	public static final String PAGE_URL = "pageUrl";
	public static final String PATCH_URL = "patchUrl";
	public static final String PUSH_MSG = "pushMsg";
	public static final String RESULT = "result";
	/**
	 * The TYPE_* constants repeat the SQL type strings that structure() writes as literals, so
	 * editing one does not change the table definition.
	 */
	public static final String TYPE_APP_SIZE = "INTEGER";
	
	public static final String TYPE_DIRURL = "TEXT";
	public static final String TYPE_EX_BUTTON = "TEXT";
	public static final String TYPE_EX_SUBTITLE = "TEXT";
	public static final String TYPE_EX_TIPS = "TEXT";
	public static final String TYPE_EX_TITLE = "TEXT";
	public static final String TYPE_MSG = "TEXT";
	public static final String TYPE_NEW_APP_HASH = "TEXT";
	public static final String TYPE_NOW = "INTEGER";
	
	public static final String TYPE_PAGE_URL = "TEXT";
	public static final String TYPE_PATCH_URL = "TEXT";
	public static final String TYPE_PUSH_MSG = "TEXT";
	public static final String TYPE_RESULT = "INTEGER";
	
	public static final String TYPE_UPTYPE = "INTEGER";
	public static final String TYPE_URL = "TEXT";
	public static final String TYPE_VER = "TEXT";
	public static final String TYPE_VMSG = "TEXT";
	public static final String UPTYPE = "upType";

	public static final String URL = "upUrl";
	public static final String VER = "newVersion";
	public static final String VMSG = "vMsg";
	
	public int appSize;
	/**
	 * Assigned from the response by reference and never written to the row, so it is null on
	 * instances read back from the cache.
	 */
	public ArrayList<String> descImg;
	public String ex_button;
	public String ex_subtitle;
	public String ex_tips;
	public String ex_title;
	public String infoPageUrl;
	public int isAlpha;
	public String nativeText;
	public String nativeTopic;
	public String newAppHash;
	public String newVersion;
	public int nowTime;
	public String patchUrl;
	public int promptDownloadYYB;
	public String pushMsg;
	public int result;
	public String upMsg;
	public int upType;
	public String upUrl;
	public String upUrlDirect;
	/**
	 * Holds the response's message list joined into one string, one entry per line.
	 */
	public String vMsg;
	
	public BusinessUpdateInfoData() {
		Zygote.class.getName();
	}
	
	/**
	 * Builds a fresh instance field by field. Strings and the descImg list are the response's own
	 * objects, shared rather than copied.
	 */
	public static BusinessUpdateInfoData createFromResponse(CLIENT_UPDATE_RSP response) {
		BusinessUpdateInfoData data = new BusinessUpdateInfoData();
		data.newVersion = response.newVersion;
		data.upUrl = response.upUrl;
		data.upMsg = response.upMsg;
		data.upType = response.upType;
		data.upUrlDirect = response.upUrlDirect;
		data.nowTime = response.nowTime;
		data.result = response.result;
		data.patchUrl = response.patchUrl;
		data.newAppHash = response.newAppHash;
		data.appSize = response.appSize;
		data.infoPageUrl = response.infoPageUrl;
		data.pushMsg = response.pushMsg;
		data.nativeTopic = response.nativeTopic;
		data.nativeText = response.nativeText;
		data.descImg = response.descImg;
		data.isAlpha = response.isAlpha;
		data.promptDownloadYYB = response.promptDownloadYYB;
		StringBuilder builder;
		// Each entry is followed by a newline, so ["a", "b"] gives "a\nb\n". A null or empty list
		// gives "", so vMsg is never null after this method.
		if ((response.vMsg != null) && (response.vMsg.size() > 0)) {
			builder = new StringBuilder();
			Iterator iterator = response.vMsg.iterator();
			while (iterator.hasNext()) {
				builder.append((String) iterator.next()).append("\n");
			}
			data.vMsg = builder.toString();
		} else {
			data.vMsg = "";
		}
		
		// The four ex_ fields are set only when extra_info has entries; otherwise they stay null.
		if ((response.extra_info != null) && (!response.extra_info.isEmpty())) {
			data.ex_title = response.extra_info.get("title");
			data.ex_button = response.extra_info.get("button");
			data.ex_tips = response.extra_info.get("tips");
			data.ex_subtitle = response.extra_info.get("subtitle");
		}

		return data;
	}
	
	
	/**
	 * Writes the seventeen persisted columns. The ints are boxed with Integer.valueOf for the
	 * matching put overload, and null strings go in as null values.
	 */
	public void writeTo(ContentValues values) {
		values.put("newVersion", this.newVersion);
		values.put("upUrl", this.upUrl);
		values.put("upMsg", this.upMsg);
		values.put("upType", Integer.valueOf(this.upType));
		values.put("upUrlDir", this.upUrlDirect);
		values.put("nowTime", Integer.valueOf(this.nowTime));
		values.put("result", Integer.valueOf(this.result));
		values.put("patchUrl", this.patchUrl);
		values.put("newAppHash", this.newAppHash);
		values.put("appSize", Integer.valueOf(this.appSize));
		// infoPageUrl is stored under pageUrl, the column name that parseCursor reads back.
		values.put("pageUrl", this.infoPageUrl);
		values.put("pushMsg", this.pushMsg);
		values.put("vMsg", this.vMsg);
		values.put("ex_title", this.ex_title);
		values.put("ex_button", this.ex_button);
		values.put("ex_tips", this.ex_tips);
		values.put("ex_subtitle", this.ex_subtitle);
	}
}
