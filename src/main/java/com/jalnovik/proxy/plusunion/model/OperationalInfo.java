/*
 * Holds one cached row of text, lunar month and day, picture, song and link data, and maps it to
 * and from a database table. writeTo puts fourteen fields into ContentValues, and DB_CREATOR
 * declares the same fourteen columns with SQL types in structure(). DB_CREATOR also rebuilds
 * instances from a cursor in readFromCursor and reports the schema version through version(). The
 * column names must match exactly in all three places, including the lowercase "timestamp" and
 * "hasnewadd". Reading looks up each column index by name, so a mismatch breaks only the read
 * side.
 */
package com.jalnovik.proxy.plusunion.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

public class OperationalInfo extends DbCacheData
{
  public static final int TYPE_MUSIC = 1;
  /**
   * Schema version returned by DB_CREATOR.version() for the table that structure() declares.
   */
  private static final int VERSION = 3;
  public String dynamicPicUrl;
  public String jumpUrl;
  public int leftCacheReverse;
  /**
   * Starts at 0 for a new instance and is stored under the lowercase column "hasnewadd".
   */
  public int hasNewAdd = 0;
  public String lunarDay;
  public String lunarMonth;
  public String picMd5;
  public int picType;
  public String picUrl;
  public String songUrl;
  /**
   * Stored as INTEGER under the lowercase column "timestamp", not "timeStamp".
   */
  public long timeStamp;
  public String traceInfo;
  public int type;
  public String words;

  public OperationalInfo()
  {
    Zygote.class.getName();
  }

  /**
   * Writes every field under its column name, boxing the ints and the long. A null string is kept
   * in the ContentValues as null, so it becomes SQL NULL rather than an empty string.
   */
  @Override
  public void writeTo(ContentValues values)
  {
    values.put("timestamp", Long.valueOf(this.timeStamp));
    values.put("words", this.words);
    values.put("lunarMonth", this.lunarMonth);
    values.put("lunarDay", this.lunarDay);
    values.put("picUrl", this.picUrl);
    values.put("songUrl", this.songUrl);
    values.put("type", Integer.valueOf(this.type));
    values.put("traceInfo", this.traceInfo);
    values.put("picType", Integer.valueOf(this.picType));
    values.put("picMd5", this.picMd5);
    values.put("jumpUrl", this.jumpUrl);
    values.put("dynamicPicUrl", this.dynamicPicUrl);
    values.put("leftCacheReverse", Integer.valueOf(this.leftCacheReverse));
    values.put("hasnewadd", Integer.valueOf(this.hasNewAdd));
  }

  /**
   * Declares no column constants, so the column names exist only as the string literals repeated
   * in writeTo, readFromCursor and structure().
   */
  public static final class Columns
  {
    public Columns()
    {
      Zygote.class.getName();
    }
  }

  /**
   * Describes the table and turns query rows back into OperationalInfo objects, with
   * createFromCursor delegating to readFromCursor.
   */
  public static final IDBCacheDataWrapper.DbCreator<OperationalInfo> DB_CREATOR = new IDBCacheDataWrapper.DbCreator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public IDBCacheDataWrapper createFromCursor(Cursor cursor)
    {
      return readFromCursor(cursor);
    }

    // Reads the cursor's current row without moving the cursor, so the caller must position it
    // first. getColumnIndex returns -1 for a column name the result set lacks, and that index is
    // then passed straight to the getter. A null TEXT value comes back as a null string, while a
    // null INTEGER reads as 0.
    public OperationalInfo readFromCursor(Cursor cursor)
    {
      OperationalInfo info = new OperationalInfo();
      info.timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
      info.words = cursor.getString(cursor.getColumnIndex("words"));
      info.lunarMonth = cursor.getString(cursor.getColumnIndex("lunarMonth"));
      info.lunarDay = cursor.getString(cursor.getColumnIndex("lunarDay"));
      info.picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
      info.songUrl = cursor.getString(cursor.getColumnIndex("songUrl"));
      info.type = cursor.getInt(cursor.getColumnIndex("type"));
      info.traceInfo = cursor.getString(cursor.getColumnIndex("traceInfo"));
      info.picType = cursor.getInt(cursor.getColumnIndex("picType"));
      info.picMd5 = cursor.getString(cursor.getColumnIndex("picMd5"));
      info.jumpUrl = cursor.getString(cursor.getColumnIndex("jumpUrl"));
      info.dynamicPicUrl = cursor.getString(cursor.getColumnIndex("dynamicPicUrl"));
      info.leftCacheReverse = cursor.getInt(cursor.getColumnIndex("leftCacheReverse"));
      info.hasNewAdd = cursor.getInt(cursor.getColumnIndex("hasnewadd"));
      return info;
    }

    @Override
    public IDBCacheDataWrapper.Structure[] structure()
    {
      // The array is sized for exactly fourteen columns. Adding a column means raising this size,
      // or the extra assignment throws ArrayIndexOutOfBoundsException.
      IDBCacheDataWrapper.Structure[] structures = new IDBCacheDataWrapper.Structure[14];
      structures[0] = new IDBCacheDataWrapper.Structure("timestamp", "INTEGER");
      structures[1] = new IDBCacheDataWrapper.Structure("words", "TEXT");
      structures[2] = new IDBCacheDataWrapper.Structure("lunarMonth", "TEXT");
      structures[3] = new IDBCacheDataWrapper.Structure("lunarDay", "TEXT");
      structures[4] = new IDBCacheDataWrapper.Structure("picUrl", "TEXT");
      structures[5] = new IDBCacheDataWrapper.Structure("songUrl", "TEXT");
      structures[6] = new IDBCacheDataWrapper.Structure("type", "INTEGER");
      structures[7] = new IDBCacheDataWrapper.Structure("traceInfo", "TEXT");
      structures[8] = new IDBCacheDataWrapper.Structure("picType", "INTEGER");
      structures[9] = new IDBCacheDataWrapper.Structure("picMd5", "TEXT");
      structures[10] = new IDBCacheDataWrapper.Structure("jumpUrl", "TEXT");
      structures[11] = new IDBCacheDataWrapper.Structure("dynamicPicUrl", "TEXT");
      structures[12] = new IDBCacheDataWrapper.Structure("leftCacheReverse", "INTEGER");
      structures[13] = new IDBCacheDataWrapper.Structure("hasnewadd", "INTEGER");
      return structures;
    }

    @Override
    public int version()
    {
      return VERSION;
    }

    // Returning null gives no explicit ordering from this creator.
    @Override
    public String sortOrder()
    {
      return null;
    }
  };
}
