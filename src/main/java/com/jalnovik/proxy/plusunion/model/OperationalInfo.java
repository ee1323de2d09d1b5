package com.jalnovik.proxy.plusunion.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

/**
 * Cache row for one operational item. Column names are spelled the same in writeTo, readFromCursor
 * and structure(); a rename must touch all three, or reads hit a missing column.
 */
public class OperationalInfo extends DbCacheData
{
  public static final int TYPE_MUSIC = 1;
  private static final int VERSION = 3;
  public String dynamicPicUrl;
  public String jumpUrl;
  public int leftCacheReverse;
  /**
   * Starts at 0, so a fresh instance is written with hasnewadd 0 unless set.
   */
  public int hasNewAdd = 0;
  public String lunarDay;
  public String lunarMonth;
  public String picMd5;
  public int picType;
  public String picUrl;
  public String songUrl;
  public long timeStamp;
  public String traceInfo;
  public int type;
  public String words;

  public OperationalInfo()
  {
    Zygote.class.getName();
  }

  @Override
  public void writeTo(ContentValues paramContentValues)
  {
    // Each key here must match a column declared in structure(); "hasnewadd" is all lower case
    // even though the field is hasNewAdd.
    paramContentValues.put("timestamp", Long.valueOf(this.timeStamp));
    paramContentValues.put("words", this.words);
    paramContentValues.put("lunarMonth", this.lunarMonth);
    paramContentValues.put("lunarDay", this.lunarDay);
    paramContentValues.put("picUrl", this.picUrl);
    paramContentValues.put("songUrl", this.songUrl);
    paramContentValues.put("type", Integer.valueOf(this.type));
    paramContentValues.put("traceInfo", this.traceInfo);
    paramContentValues.put("picType", Integer.valueOf(this.picType));
    paramContentValues.put("picMd5", this.picMd5);
    paramContentValues.put("jumpUrl", this.jumpUrl);
    paramContentValues.put("dynamicPicUrl", this.dynamicPicUrl);
    paramContentValues.put("leftCacheReverse", Integer.valueOf(this.leftCacheReverse));
    paramContentValues.put("hasnewadd", Integer.valueOf(this.hasNewAdd));
  }

  public static final class Columns
  {
    public Columns()
    {
      Zygote.class.getName();
    }
  }

  /**
   * Builds instances from cursor rows and describes the table schema for the cache.
   */
  public static final IDBCacheDataWrapper.DbCreator<OperationalInfo> DB_CREATOR = new IDBCacheDataWrapper.DbCreator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public IDBCacheDataWrapper createFromCursor(Cursor paramCursor)
    {
      return readFromCursor(paramCursor);
    }

    public OperationalInfo readFromCursor(Cursor paramCursor)
    {
      OperationalInfo localOperationalInfo = new OperationalInfo();
      // getColumnIndex gives -1 for a column the cursor lacks, so every name read here must exist
      // in structure().
      localOperationalInfo.timeStamp = paramCursor.getLong(paramCursor.getColumnIndex("timestamp"));
      localOperationalInfo.words = paramCursor.getString(paramCursor.getColumnIndex("words"));
      localOperationalInfo.lunarMonth = paramCursor.getString(paramCursor.getColumnIndex("lunarMonth"));
      localOperationalInfo.lunarDay = paramCursor.getString(paramCursor.getColumnIndex("lunarDay"));
      localOperationalInfo.picUrl = paramCursor.getString(paramCursor.getColumnIndex("picUrl"));
      localOperationalInfo.songUrl = paramCursor.getString(paramCursor.getColumnIndex("songUrl"));
      localOperationalInfo.type = paramCursor.getInt(paramCursor.getColumnIndex("type"));
      localOperationalInfo.traceInfo = paramCursor.getString(paramCursor.getColumnIndex("traceInfo"));
      localOperationalInfo.picType = paramCursor.getInt(paramCursor.getColumnIndex("picType"));
      localOperationalInfo.picMd5 = paramCursor.getString(paramCursor.getColumnIndex("picMd5"));
      localOperationalInfo.jumpUrl = paramCursor.getString(paramCursor.getColumnIndex("jumpUrl"));
      localOperationalInfo.dynamicPicUrl = paramCursor.getString(paramCursor.getColumnIndex("dynamicPicUrl"));
      localOperationalInfo.leftCacheReverse = paramCursor.getInt(paramCursor.getColumnIndex("leftCacheReverse"));
      localOperationalInfo.hasNewAdd = paramCursor.getInt(paramCursor.getColumnIndex("hasnewadd"));
      return localOperationalInfo;
    }

    @Override
    public IDBCacheDataWrapper.Structure[] structure()
    {
      // Size 14 equals the number of values put in writeTo; adding a field means growing this
      // array and filling the new slot.
      IDBCacheDataWrapper.Structure[] arrayOfStructure = new IDBCacheDataWrapper.Structure[14];
      arrayOfStructure[0] = new IDBCacheDataWrapper.Structure("timestamp", "INTEGER");
      arrayOfStructure[1] = new IDBCacheDataWrapper.Structure("words", "TEXT");
      arrayOfStructure[2] = new IDBCacheDataWrapper.Structure("lunarMonth", "TEXT");
      arrayOfStructure[3] = new IDBCacheDataWrapper.Structure("lunarDay", "TEXT");
      arrayOfStructure[4] = new IDBCacheDataWrapper.Structure("picUrl", "TEXT");
      arrayOfStructure[5] = new IDBCacheDataWrapper.Structure("songUrl", "TEXT");
      arrayOfStructure[6] = new IDBCacheDataWrapper.Structure("type", "INTEGER");
      arrayOfStructure[7] = new IDBCacheDataWrapper.Structure("traceInfo", "TEXT");
      arrayOfStructure[8] = new IDBCacheDataWrapper.Structure("picType", "INTEGER");
      arrayOfStructure[9] = new IDBCacheDataWrapper.Structure("picMd5", "TEXT");
      arrayOfStructure[10] = new IDBCacheDataWrapper.Structure("jumpUrl", "TEXT");
      arrayOfStructure[11] = new IDBCacheDataWrapper.Structure("dynamicPicUrl", "TEXT");
      arrayOfStructure[12] = new IDBCacheDataWrapper.Structure("leftCacheReverse", "INTEGER");
      arrayOfStructure[13] = new IDBCacheDataWrapper.Structure("hasnewadd", "INTEGER");
      return arrayOfStructure;
    }

    @Override
    public int version()
    {
      // Same value as VERSION; keep the two equal when the schema changes.
      return 3;
    }

    @Override
    public String sortOrder()
    {
      // null asks for no particular sort order.
      return null;
    }
  };
}
