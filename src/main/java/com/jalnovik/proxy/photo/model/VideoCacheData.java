/*
 * Represents one cached video entry and converts it between three forms: a server Video response,
 * a database row written through ContentValues, and an object rebuilt from a Cursor. DB_CREATOR
 * supplies the table columns, a null sort order, schema version 12 and the cursor reader, while
 * writeTo fills the same sixteen columns. structure(), writeTo and readFromCursor must therefore
 * list matching names and types. The public fields are annotated for parcelling and are read and
 * set directly by these conversions.
 */
package com.jalnovik.proxy.photo.model;

import NS_MOBILE_VIDEO.Video;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.annotation.Public;
import com.tencent.component.app.common.SmartData;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

@Public
public class VideoCacheData
  extends DbCacheData
  implements SmartData
{
  public static final String ALBUM_ID = "album_id";
  public static final String COVER = "cover";
  /**
   * Factory handed to the database cache layer; createFromCursor delegates to readFromCursor, so
   * each row becomes a fresh VideoCacheData.
   */
  public static final IDBCacheDataWrapper.DbCreator<VideoCacheData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator()
  {
    {
      Zygote.class.getName();
    }
    
    @Override
    public IDBCacheDataWrapper createFromCursor(Cursor cursor)
    {
      return readFromCursor(cursor);
    }
    
    @Override
    public IDBCacheDataWrapper.Structure[] structure()
    {
      // Column names and SQL types here are literals rather than the constants below, so a rename
      // must be made here, in readFromCursor and in writeTo together.
      return new IDBCacheDataWrapper.Structure[] {
        new IDBCacheDataWrapper.Structure("uin", "LONG"),
        new IDBCacheDataWrapper.Structure("vid", "TEXT"),
        new IDBCacheDataWrapper.Structure("timestamp", "LONG"),
        new IDBCacheDataWrapper.Structure("play_time", "LONG"),
        new IDBCacheDataWrapper.Structure("file_size", "INTEGER"),
        new IDBCacheDataWrapper.Structure("album_id", "INTEGER"),
        new IDBCacheDataWrapper.Structure("lowqualityurl", "TEXT"),
        new IDBCacheDataWrapper.Structure("timevisible", "BOOLEAN"),
        new IDBCacheDataWrapper.Structure("last_refresh_time", "INTEGER"),
        new IDBCacheDataWrapper.Structure("cover", "TEXT"),
        new IDBCacheDataWrapper.Structure("highqualityurl", "TEXT"),
        new IDBCacheDataWrapper.Structure("right", "INTEGER"),
        new IDBCacheDataWrapper.Structure("showoldvideohint", "BOOLEAN"),
        new IDBCacheDataWrapper.Structure("status", "LONG"),
        new IDBCacheDataWrapper.Structure("width", "INTEGER"),
        new IDBCacheDataWrapper.Structure("height", "LONG") };
    }
    
    @Override
    public String sortOrder()
    {
      // Null leaves the row order unspecified by this creator.
      return null;
    }
    
    public VideoCacheData readFromCursor(Cursor cursor)
    {
      VideoCacheData data = new VideoCacheData();
      // Each column is looked up by name, so the cursor must expose every column listed in
      // structure(); column order does not matter.
      data.uin = cursor.getLong(cursor.getColumnIndex("uin"));
      data.vid = cursor.getString(cursor.getColumnIndex("vid"));
      data.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
      data.play_time = cursor.getLong(cursor.getColumnIndex("play_time"));
      data.file_size = cursor.getInt(cursor.getColumnIndex("file_size"));
      data.album_id = cursor.getInt(cursor.getColumnIndex("album_id"));
      data.lowqualityurl = cursor.getString(cursor.getColumnIndex("lowqualityurl"));
      // Booleans go through ContentValues as 1 or 0, so only a stored 1 reads back as true.
      data.timevisible = cursor.getInt(cursor.getColumnIndex("timevisible")) == 1;
      // The column is last_refresh_time but the field is lastRefreshTime; writeTo maps it back the
      // same way.
      data.lastRefreshTime = cursor.getLong(cursor.getColumnIndex("last_refresh_time"));
      data.cover = cursor.getString(cursor.getColumnIndex("cover"));
      data.highqualityurl = cursor.getString(cursor.getColumnIndex("highqualityurl"));
      data.right = cursor.getInt(cursor.getColumnIndex("right"));
      data.showoldvideohint = cursor.getInt(cursor.getColumnIndex("showoldvideohint")) == 1;
      data.status = cursor.getLong(cursor.getColumnIndex("status"));
      data.width = cursor.getInt(cursor.getColumnIndex("width"));
      // Height is read with getInt even though its column is typed LONG, matching the int field.
      data.height = cursor.getInt(cursor.getColumnIndex("height"));
      return data;
    }
    
    @Override
    public int version()
    {
      // Schema version 12 is reported to the cache layer alongside structure().
      return 12;
    }
  };
  public static final String FILE_SIZE = "file_size";
  public static final String HEIGHT = "height";
  public static final String HIGHQUALITYURL = "highqualityurl";
  public static final String LAST_REFRESH_TIME = "last_refresh_time";
  public static final String LOWQUALITYURL = "lowqualityurl";
  public static final String PLAY_TIME = "play_time";
  public static final String RIGHT = "right";
  public static final String SHOWOLDVIDEOHINT = "showoldvideohint";
  public static final String STATUS = "status";
  public static final String TIMESTAMP = "timestamp";
  public static final String TIMEVISIABLE = "timevisible";
  /**
   * These type names mirror those passed to structure(); for example, height is LONG both there
   * and here while the field is an int.
   */
  public static final String TYPE_ALBUM_ID = "INTEGER";
  public static final String TYPE_COVER = "TEXT";
  public static final String TYPE_FILE_SIZE = "INTEGER";
  public static final String TYPE_HEIGHT = "LONG";
  public static final String TYPE_HIGHQUALITYURL = "TEXT";
  public static final String TYPE_LAST_REFRESH_TIME = "INTEGER";
  public static final String TYPE_LOWQUALITYURL = "TEXT";
  public static final String TYPE_PLAY_TIME = "LONG";
  public static final String TYPE_RIGHT = "INTEGER";
  public static final String TYPE_SHOWOLDVIDEOHINT = "BOOLEAN";
  public static final String TYPE_STATUS = "LONG";
  public static final String TYPE_TIMESTAMP = "LONG";
  public static final String TYPE_TIMEVISIABLE = "BOOLEAN";
  public static final String TYPE_UIN = "LONG";
  public static final String TYPE_VID = "TEXT";
  public static final String TYPE_WIDTH = "INTEGER";
  public static final String UIN = "uin";
  public static final String VID = "vid";
  public static final String WIDTH = "width";
  
  @NeedParcel
  public int album_id;
  
  @NeedParcel
  public String cover;
  
  @NeedParcel
  public int file_size;
  
  @NeedParcel
  public int height;
  
  /**
   * Empty-string defaults hold only for objects made by the constructor; createFromResponse and
   * readFromCursor can overwrite them with null.
   */
  @NeedParcel
  public String highqualityurl = "";
  
  @NeedParcel
  public long lastRefreshTime;
  
  @NeedParcel
  public String lowqualityurl = "";
  
  @NeedParcel
  public long play_time;
  
  @NeedParcel
  public int right;
  
  @NeedParcel
  public boolean showoldvideohint = false;
  
  @NeedParcel
  public long status;
  
  @NeedParcel
  public boolean timevisible = false;
  
  @NeedParcel
  public long timestamp;
  
  @NeedParcel
  public long uin;
  
  @NeedParcel
  public String vid = "";
  
  @NeedParcel
  public int width;
  
  public VideoCacheData()
  {
    Zygote.class.getName();
  }
  
  /**
   * Builds an entry from a server Video. It stamps lastRefreshTime with the current wall-clock
   * time in milliseconds and leaves album_id at 0 and timevisible false.
   */
  public static VideoCacheData createFromResponse(Video video, boolean showOldVideoHint)
  {
    VideoCacheData data = new VideoCacheData();
    data.uin = video.uin;
    data.vid = video.vid;
    data.timestamp = video.timestamp;
    data.play_time = video.play_time;
    data.file_size = video.file_size;
    // Key 0 of map_urls is the low-quality URL and key 1 the high-quality one; a missing map or
    // key yields null, replacing the empty default.
    data.lowqualityurl = video.map_urls != null ? video.map_urls.get(Integer.valueOf(0)) : null;
    data.timevisible = false;
    data.lastRefreshTime = System.currentTimeMillis();
    // The cover likewise takes the entry for key 0 of the cover collection, or null when there is
    // no collection.
    data.cover = video.cover != null ? video.cover.get(Integer.valueOf(0)) : null;
    data.highqualityurl = video.map_urls != null ? video.map_urls.get(Integer.valueOf(1)) : null;
    data.right = video.rights;
    data.showoldvideohint = showOldVideoHint;
    data.status = video.status;
    data.width = video.width;
    data.height = video.height;
    return data;
  }
  
  @Override
  public void writeTo(ContentValues values)
  {
    // Writes the same sixteen columns that readFromCursor reads, boxing primitives for
    // ContentValues; null strings are stored as SQL NULL.
    values.put("uin", Long.valueOf(this.uin));
    values.put("vid", this.vid);
    values.put("timestamp", Long.valueOf(this.timestamp));
    values.put("play_time", Long.valueOf(this.play_time));
    values.put("file_size", Integer.valueOf(this.file_size));
    values.put("album_id", Integer.valueOf(this.album_id));
    values.put("lowqualityurl", this.lowqualityurl);
    // Boolean values are stored as 1 or 0, which readFromCursor turns back into booleans by
    // comparing with 1.
    values.put("timevisible", Boolean.valueOf(this.timevisible));
    values.put("last_refresh_time", Long.valueOf(this.lastRefreshTime));
    values.put("cover", this.cover);
    values.put("highqualityurl", this.highqualityurl);
    values.put("right", Integer.valueOf(this.right));
    values.put("showoldvideohint", Boolean.valueOf(this.showoldvideohint));
    values.put("status", Long.valueOf(this.status));
    values.put("width", Integer.valueOf(this.width));
    values.put("height", Integer.valueOf(this.height));
  }
}
