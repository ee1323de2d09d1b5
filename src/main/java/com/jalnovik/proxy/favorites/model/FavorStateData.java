/*
 * Maps a favourite id paired with a ugckey to one cached database row. DB_CREATOR declares the two
 * TEXT UNIQUE columns and rebuilds an instance from a cursor row. writeTo puts the same two fields
 * into ContentValues under the same column names, so the column names in structure(),
 * readFromCursor and writeTo must stay in step. Both fields start as empty strings, not null.
 */
package com.jalnovik.proxy.favorites.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

public class FavorStateData extends DbCacheData
  implements SmartParcelable
{
  public static final IDBCacheDataWrapper.DbCreator<FavorStateData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator()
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
      // Each column is UNIQUE on its own, so no two rows may share a ugc_key, and none may share a
      // str_fav_id.
      return new IDBCacheDataWrapper.Structure[] { new IDBCacheDataWrapper.Structure("ugc_key", "TEXT UNIQUE"), new IDBCacheDataWrapper.Structure("str_fav_id", "TEXT UNIQUE") };
    }

    @Override
    public String sortOrder()
    {
      return null;
    }

    public FavorStateData readFromCursor(Cursor cursor)
    {
      FavorStateData data = new FavorStateData();
      // getColumnIndex gives -1 for a column the cursor lacks, so the cursor must carry both
      // columns named in structure().
      data.ugckey = cursor.getString(cursor.getColumnIndex("ugc_key"));
      data.strFavID = cursor.getString(cursor.getColumnIndex("str_fav_id"));
      return data;
    }

    @Override
    public int version()
    {
      // The value 1 here equals the class's own VERSION constant.
      return 1;
    }
  };
  private static final int VERSION = 1;

  @NeedParcel
  public String strFavID;

  @NeedParcel
  public String ugckey;

  public FavorStateData()
  {
    Zygote.class.getName();
    this.ugckey = "";
    this.strFavID = "";
  }

  @Override
  public void writeTo(ContentValues values)
  {
    values.put("ugc_key", this.ugckey);
    values.put("str_fav_id", this.strFavID);
  }

  public static final class Columns
  {
    public Columns()
    {
      Zygote.class.getName();
    }
  }
}
