/*
 * Holds one cached video record and moves it between three forms: a server Video response
 * (createFromResponse), a database row written by writeTo and read back by
 * DB_CREATOR.readFromCursor, and the live object that callers query for URLs and covers. The
 * column-name constants are shared by structure(), writeTo and readFromCursor, so a column added
 * to one of them must be added to all three. The two Integer-keyed URL maps are flattened into
 * BLOB columns through an Android Parcel on write and rebuilt from it on read.
 */
package com.syteria.proxy.albumcomponent.model;

import NS_MOBILE_VIDEO.Video;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import com.syteria.adapter.album.common.AlbumEnvCommon;
import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.common.NetworkState;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

public class VideoCacheData extends PhotoIndexMemoryCacheData {

	public static final String TAG = "VideoCacheData";
	public long uin;
	public String vid;
	public long timestamp;
	public long play_time;
	/**
	 * Video URLs keyed by VIDEO_RATE_f10 (0) and VIDEO_RATE_f20 (1). The map stays null until the
	 * response, setVideoUrl or a stored blob fills it, and getVideoUrls returns "" while it is
	 * null.
	 */
	public Map<Integer, String> map_urls = null;
	public int file_size;
	/**
	 * Cover URLs keyed 0 and 1 by setCoverUrl; getCover reads key 1 only when asked for quality 1,
	 * and falls back to key 0 otherwise.
	 */
	public Map<Integer, String> cover = null;
	public boolean timevisible;
	public int rights;
	public long status;
	public String toast;
	public String tid;
	public String desc;
	public int visitor_num;
	public String ugckey;
	public int play_type;
	/**
	 * Never filled by createFromResponse, so only records built in other ways carry it; a
	 * non-empty value makes isFake() true.
	 */
	public String client_key;
	public int big_video_cover_width;
	public int big_video_cover_height;
	public int appid;
	public String subid;
	public String lloc;

	/**
	 * String fields start as empty strings, so writeTo stores "" rather than null unless one is
	 * later assigned null; client_key is left null.
	 */
	public VideoCacheData() {
		Zygote.class.getName();
		vid = "";
		toast = "";
		tid = "";
		desc = "";
		ugckey = "";
		subid = "";
		lloc = "";
	}

	public boolean isFake() {
		// Any non-empty client_key counts; null or "" gives false.
		return !TextUtils.isEmpty(client_key);
	}

	/**
	 * Copies the response field by field; null input yields null. The two maps are assigned by
	 * reference, so this record and the response share the same map objects. The response width
	 * and height go into the big_video_cover fields.
	 */
	public static VideoCacheData createFromResponse(Video video) {
		if (video == null) {
			return null;
		}
		VideoCacheData videoData = new VideoCacheData();
		videoData.uin = video.uin;
		videoData.vid = video.vid;
		videoData.timestamp = video.timestamp;
		videoData.play_time = video.play_time;
		videoData.map_urls = video.map_urls;
		videoData.file_size = video.file_size;
		videoData.cover = video.cover;
		// timevisible is not taken from the response and always starts false here.
		videoData.timevisible = false;

		videoData.rights = video.rights;
		videoData.status = video.status;
		videoData.toast = video.toast;

		videoData.tid = video.tid;
		videoData.desc = video.desc;
		videoData.visitor_num = video.visitor_num;
		videoData.ugckey = video.ugckey;
		videoData.play_type = video.play_type;
		videoData.big_video_cover_width = video.width;
		videoData.big_video_cover_height = video.height;
		videoData.appid = video.appid;
		videoData.subid = video.subid;
		videoData.lloc = video.lloc;
		return videoData;
	}

	/**
	 * Keys 0 and 1 used in both map_urls and cover; getCover uses the raw numbers 0 and 1, which
	 * match these.
	 */
	public static final int VIDEO_RATE_f10 = 0;
	public static final int VIDEO_RATE_f20 = 1;

	public static final String UIN = "uin";
	public static final String TYPE_UIN = "INTEGER";

	public static final String VID = "vid";
	/**
	 * UNIQUE makes vid the row identity, so the table can hold at most one row per vid.
	 */
	public static final String TYPE_VID = "TEXT UNIQUE";

	public static final String TIMESTAMP = "timestamp";
	public static final String TYPE_TIMESTAMP = "INTEGER";

	public static final String PLAYTIME = "playtime";
	public static final String TYPE_PLAYTIME = "INTEGER";

	public static final String MAP_URLS = "map_urls";
	public static final String TYPE_MAP_URLS = "BLOB";

	public static final String FILE_SIZE = "file_size";
	public static final String TYPE_FILE_SIZE = "INTEGER";

	public static final String COVER = "cover";
	public static final String TYPE_COVER = "BLOB";

	public static final String TIMEVISIABLE = "timevisible";
	public static final String TYPE_TIMEVISIABLE = "BOOLEAN";

	public static final String RIGHTS = "rights";
	public static final String TYPE_RIGHTS = "INTEGER";

	public static final String STATUS = "status";
	public static final String TYPE_STATUS = "INTEGER";

	public static final String TOAST = "toast";
	public static final String TYPE_TOAST = "TEXT";

	public static final String TID = "tid";
	public static final String TYPE_TID = "TEXT";

	public static final String DESC = "desc";
	public static final String TYPE_DESC = "TEXT";

	public static final String VISITOR_NUM = "visitor_num";
	public static final String TYPE_VISITOR_NUM = "INTEGER";

	public static final String UGCKEY = "ugckey";
	public static final String TYPE_UGCKEY = "TEXT";

	public static final String PLAY_TYPE = "play_type";
	public static final String TYPE_PLAY_TYPE = "INTEGER";

	public static final String CLIENT_KEY = "client_key";
	public static final String TYPE_CLIENT_KEY = "TEXT";
	
	public static final String BIG_VIDEO_COVER_WIDHT = "big_video_cover_width";
	public static final String TYPE_BIG_VIDEO_COVER_WIDHT = "INTEGER";
	
	public static final String BIG_VIDEO_COVER_HEIGHT = "big_video_cover_height";
	public static final String TYPE_BIG_VIDEO_COVER_HEIGHT = "INTEGER";
	
	public static final String APPID = "appid";
	public static final String APPID_TYPE = "INTEGER";
	
	public static final String SUBID = "subid";
	public static final String SUBID_TYPE = "TEXT";
	
	public static final String LLOC = "lloc";
	public static final String LLOC_TYPE = "TEXT";

	/**
	 * Describes the table to the DB wrapper and rebuilds records from rows; the column names here
	 * must match those that writeTo puts.
	 */
	public static final IDBCacheDataWrapper.DbCreator<VideoCacheData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<VideoCacheData>() {

		{
			Zygote.class.getName();
		}

		@Override
		public VideoCacheData createFromCursor(Cursor c) {
			return readFromCursor(c);
		}

		@Override
		public IDBCacheDataWrapper.Structure[] structure() {
			// Declares 22 columns, each name paired with its SQLite type; every name that
			// readFromCursor looks up must appear in this list.
			return new IDBCacheDataWrapper.Structure[] { new IDBCacheDataWrapper.Structure(UIN, TYPE_UIN), new IDBCacheDataWrapper.Structure(VID, TYPE_VID),
					new IDBCacheDataWrapper.Structure(TIMESTAMP, TYPE_TIMESTAMP), new IDBCacheDataWrapper.Structure(PLAYTIME, TYPE_PLAYTIME), new IDBCacheDataWrapper.Structure(MAP_URLS, TYPE_MAP_URLS),
					new IDBCacheDataWrapper.Structure(FILE_SIZE, TYPE_FILE_SIZE), new IDBCacheDataWrapper.Structure(COVER, TYPE_COVER), new IDBCacheDataWrapper.Structure(TIMEVISIABLE, TYPE_TIMEVISIABLE), new IDBCacheDataWrapper.Structure(RIGHTS, TYPE_RIGHTS),
					new IDBCacheDataWrapper.Structure(STATUS, TYPE_STATUS), new IDBCacheDataWrapper.Structure(TOAST, TYPE_TOAST), new IDBCacheDataWrapper.Structure(TID, TYPE_TID), new IDBCacheDataWrapper.Structure(DESC, TYPE_DESC), new IDBCacheDataWrapper.Structure(VISITOR_NUM, TYPE_VISITOR_NUM),
					new IDBCacheDataWrapper.Structure(UGCKEY, TYPE_UGCKEY), new IDBCacheDataWrapper.Structure(PLAY_TYPE, TYPE_PLAY_TYPE), new IDBCacheDataWrapper.Structure(CLIENT_KEY, TYPE_CLIENT_KEY),
					new IDBCacheDataWrapper.Structure(BIG_VIDEO_COVER_WIDHT, TYPE_BIG_VIDEO_COVER_WIDHT), new IDBCacheDataWrapper.Structure(BIG_VIDEO_COVER_HEIGHT, TYPE_BIG_VIDEO_COVER_HEIGHT),
					new IDBCacheDataWrapper.Structure(APPID, APPID_TYPE), new IDBCacheDataWrapper.Structure(SUBID, SUBID_TYPE), new IDBCacheDataWrapper.Structure(LLOC, LLOC_TYPE)};
		}

		@Override
		public int version() {
			return 16;
		}

		@Override
		public String sortOrder() {
			// No sort order is requested.
			return null;
		}

		public VideoCacheData readFromCursor(Cursor c) {
			VideoCacheData data = new VideoCacheData();
			data.uin = c.getLong(c.getColumnIndex(UIN));
			data.vid = c.getString(c.getColumnIndex(VID));
			data.timestamp = c.getLong(c.getColumnIndex(TIMESTAMP));
			data.play_time = c.getLong(c.getColumnIndex(PLAYTIME));
			data.file_size = c.getInt(c.getColumnIndex(FILE_SIZE));
			// The boolean column is read as text, and only the exact string "true" sets
			// timevisible; any other value, including null, gives false.
			String video_able = c.getString(c.getColumnIndex(TIMEVISIABLE));
			data.timevisible = "true".equals(video_able);
			data.rights = c.getInt(c.getColumnIndex(RIGHTS));
			data.status = c.getLong(c.getColumnIndex(STATUS));
			data.toast = c.getString(c.getColumnIndex(TOAST));
			data.tid = c.getString(c.getColumnIndex(TID));
			data.desc = c.getString(c.getColumnIndex(DESC));
			data.visitor_num = c.getInt(c.getColumnIndex(VISITOR_NUM));
			data.ugckey = c.getString(c.getColumnIndex(UGCKEY));
			data.play_type = c.getInt(c.getColumnIndex(PLAY_TYPE));
			data.client_key = c.getString(c.getColumnIndex(CLIENT_KEY));
			data.big_video_cover_width = c.getInt(c.getColumnIndex(BIG_VIDEO_COVER_WIDHT));
			data.big_video_cover_height = c.getInt(c.getColumnIndex(BIG_VIDEO_COVER_HEIGHT));
			data.appid = c.getInt(c.getColumnIndex(APPID));
			data.subid = c.getString(c.getColumnIndex(SUBID));
			data.lloc = c.getString(c.getColumnIndex(LLOC));

			// When the blob is present it is unmarshalled into a fresh Parcel, and the position is
			// reset to 0 before reading because unmarshall leaves it at the end. A failure is
			// logged and leaves map_urls null.
			byte[] bytes = c.getBlob(c.getColumnIndex(MAP_URLS));
			if (bytes != null) {
				try {
					Parcel b = Parcel.obtain();
					b.unmarshall(bytes, 0, bytes.length);
					b.setDataPosition(0);
					data.map_urls = b.readHashMap(getClass().getClassLoader());
					b.recycle();
				} catch (Exception e) {
					QZLog.e(TAG, e.toString());
				}
			}
			// Same decoding for the cover map, carried out whether or not the URL map succeeded.
			bytes = c.getBlob(c.getColumnIndex(COVER));
			if (bytes != null) {
				try {
					Parcel b = Parcel.obtain();
					b.unmarshall(bytes, 0, bytes.length);
					b.setDataPosition(0);
					data.cover = b.readHashMap(getClass().getClassLoader());
					b.recycle();
				} catch (Exception e) {
					QZLog.e(TAG, e.toString());
				}
			}
			return data;
		}

	};

	/**
	 * According to current network type: wifi:high bitrate, otherwise:low bitrate
	 */
	public String getVideoUrls(Context context) {
		// Returns "" when no URL map exists, but may still return null if the chosen key is
		// absent.
		if (this.map_urls == null)
			return "";
		// Network type 1 picks the VIDEO_RATE_f20 URL; every other type, including unknown states,
		// picks VIDEO_RATE_f10. For example, with the map {0:a, 1:b}, type 1 returns b and any
		// other type returns a.
		switch (NetworkState.g().getNetworkType()) {
			case 1: {
				AlbumEnvCommon.getInstance().logVerbose(TAG, "connect wifi | high equality url:" + this.map_urls.get(VIDEO_RATE_f20));
				return this.map_urls.get(VIDEO_RATE_f20);
			}
			default: {
				AlbumEnvCommon.getInstance().logVerbose(TAG, "not connect wifi | low equality url:" + this.map_urls.get(VIDEO_RATE_f10));
				return this.map_urls.get(VIDEO_RATE_f10);
			}
		}
	}

	/**
	 * Creates the map on first use and overwrites both rate entries, so passing null stores null
	 * for that rate.
	 */
	public void setVideoUrl(String f10, String f20) {
		if (map_urls == null)
			this.map_urls = new HashMap<Integer, String>();
		map_urls.put(VIDEO_RATE_f10, f10);
		map_urls.put(VIDEO_RATE_f20, f20);
	}
	
	
	public String getCover(int coverquality)
	{
		String result = null;
		if (cover == null)
			return result;
		// Quality 0 and any unknown value return key 0. Quality 1 returns key 1 unless it is null
		// or empty, in which case it returns key 0. Example: with {0:a, 1:""}, quality 1 gives a.
		switch(coverquality)
		{
		case 0:
			result = cover.get(0);
			break;
		case 1:
			if (TextUtils.isEmpty(cover.get(1)))
			{
				result = cover.get(0);
			}
			else
			{
				result = cover.get(1);
			}
			break;
		default:
			result = cover.get(0);
		}
		return result;
	}

	/**
	 * Stores c0 under key 0 and c1 under key 1, the keys getCover reads, and creates the map if
	 * needed.
	 */
	public void setCoverUrl(String c0, String c1) {
		if (cover == null)
			this.cover = new HashMap<Integer, String>();
		cover.put(VIDEO_RATE_f10, c0);
		cover.put(VIDEO_RATE_f20, c1);
	}

	@Override
	public void writeTo(ContentValues value) {
		// Every key must be a column from structure(), because readFromCursor looks up the same
		// names.
		value.put(UIN, uin);
		value.put(VID, vid);
		value.put(TIMESTAMP, timestamp);
		value.put(PLAYTIME, play_time);
		value.put(FILE_SIZE, file_size);
		value.put(TIMEVISIABLE, timevisible);
		value.put(RIGHTS, rights);
		value.put(STATUS, status);
		value.put(TOAST, toast);
		value.put(TID, tid);
		value.put(DESC, desc);
		value.put(VISITOR_NUM, visitor_num);
		value.put(UGCKEY, ugckey);
		value.put(PLAY_TYPE, play_type);
		value.put(CLIENT_KEY, client_key);
		value.put(APPID, appid);
		value.put(SUBID, subid);
		value.put(LLOC, lloc);
		// Each map is written to its own Parcel and marshalled to a byte array, then the Parcel is
		// recycled. The array is kept for the BLOB column and decoded again by readFromCursor.
		Parcel b = Parcel.obtain();
		b.writeMap(map_urls);
		byte[] data = b.marshall();
		b.recycle();
		value.put(MAP_URLS, data);
		b = Parcel.obtain();
		b.writeMap(cover);
		data = b.marshall();
		b.recycle();
		value.put(COVER, data);
		value.put(BIG_VIDEO_COVER_WIDHT, big_video_cover_width);
		value.put(BIG_VIDEO_COVER_HEIGHT, big_video_cover_height);
	}
}
