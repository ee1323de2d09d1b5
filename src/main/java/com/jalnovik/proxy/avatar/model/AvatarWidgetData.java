/*
 * Stores one avatar widget record as a database cache row keyed by uin, with the whole object kept
 * as a Parcel-marshalled blob. writeTo writes uin, type, id and itemViews into the data column in
 * that order. DB_CREATOR reads a cursor row back through readFromParcel in the same order, so the
 * two methods must change together.
 */
package com.jalnovik.proxy.avatar.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

public class AvatarWidgetData extends DbCacheData
{
  public static final String DATA_NAME = "data";
  private static final String DATA_TYPE = "BLOB";
  public static final String UIN_NAME = "uin";
  private static final String UIN_TYPE = "LONG UNIQUE";
  /**
   * Declares uin as a unique LONG column and data as a BLOB column, gives no sort order, and
   * reports version 2.
   */
  public static final IDBCacheDataWrapper.DbCreator<AvatarWidgetData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public IDBCacheDataWrapper createFromCursor(Cursor cursor)
    {
      return parseFromCursor(cursor);
    }

    @Override
    public IDBCacheDataWrapper.Structure[] structure()
    {
      return new IDBCacheDataWrapper.Structure[] { new IDBCacheDataWrapper.Structure("uin", "LONG UNIQUE"), new IDBCacheDataWrapper.Structure("data", "BLOB") };
    }

    @Override
    public String sortOrder()
    {
      return null;
    }

    public AvatarWidgetData parseFromCursor(Cursor cursor)
    {
      byte[] blob = cursor.getBlob(cursor.getColumnIndex("data"));
      // A row with a null blob yields a null record rather than an empty one.
      if (blob == null)
        return null;
      Parcel parcel = Parcel.obtain();
      parcel.unmarshall(blob, 0, blob.length);
      // Rewinds to position 0, because unmarshall leaves the position at the end of the copied
      // bytes and reading would otherwise start past the data.
      parcel.setDataPosition(0);
      AvatarWidgetData data = new AvatarWidgetData();
      data.readFromParcel(parcel);
      parcel.recycle();
      return data;
    }

    @Override
    public int version()
    {
      return 2;
    }
  };
  public List<AvatarWidgetItemViewInfo> itemViews;
  public String id;
  public int type;
  public long uin;

  public AvatarWidgetData()
  {
    Zygote.class.getName();
    // Starts with an empty list so that readFromParcel has a list to fill.
    this.itemViews = new ArrayList();
  }

  public AvatarWidgetData(long uin, AvatarWidgetItemInfo info)
  {
    this();
    Zygote.class.getName();
    // A null info keeps the defaults even when uin is given: uin 0, type 0, id null and an empty
    // list.
    if (info == null)
      return;
    this.uin = uin;
    this.type = info.type;
    this.id = info.id;
    // Shares the caller's list instead of copying it. The list is null when
    // AvatarWidgetItemInfo.createFromJce got no views.
    this.itemViews = info.itemViewsList;
  }

  public AvatarWidgetData(AvatarWidgetData data)
  {
    this();
    Zygote.class.getName();
    if (data == null)
      return;
    this.uin = data.uin;
    this.type = data.type;
    this.id = data.id;
    // The list instance is shared with the source record, so a change made through either record
    // shows in the other.
    this.itemViews = data.itemViews;
  }

  private void readFromParcel(Parcel parcel)
  {
    this.uin = parcel.readLong();
    this.type = parcel.readInt();
    this.id = parcel.readString();
    parcel.readTypedList(this.itemViews, AvatarWidgetItemViewInfo.CREATOR);
  }

  private void writeToParcel(Parcel parcel)
  {
    parcel.writeLong(this.uin);
    parcel.writeInt(this.type);
    parcel.writeString(this.id);
    parcel.writeTypedList(this.itemViews);
  }

  @Override
  public void writeTo(ContentValues values)
  {
    Parcel parcel = Parcel.obtain();
    writeToParcel(parcel);
    byte[] bytes = parcel.marshall();
    parcel.recycle();
    // uin is stored both in its own unique column and inside the blob.
    values.put("uin", Long.valueOf(this.uin));
    values.put("data", bytes);
  }
}
