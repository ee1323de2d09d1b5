/*
 * A cache row that pairs a uin with a facade id string in a two-column table. DB_CREATOR declares
 * the table (uin unique, then facadeId), schema version 1 and no sort order, and rebuilds rows
 * from a Cursor. writeTo puts the same two columns back. createFromResponse builds rows from a
 * server response's facade map.
 */
package com.jalnovik.proxy.facade.model;

import NS_MOBILE_USERLOGO_TIMESTAMP.mobile_userlogo_timestamp_rsp;
import NS_MOBILE_USERLOGO_TIMESTAMP.s_facade_info;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserFacadeId extends DbCacheData
{
  private static final String FACADEID = "facadeId";
  private static final String FACADEID_TYPE = "INTEGER";
  public static final String UIN = "uin";
  public static final String UIN_TYPE = "INTEGER UNIQUE";
  private static final int VERSION = 1;

  /**
   * Describes the table layout and turns cursor rows back into UserFacadeId objects.
   */
  public static final IDBCacheDataWrapper.DbCreator<UserFacadeId> DB_CREATOR = new IDBCacheDataWrapper.DbCreator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public IDBCacheDataWrapper createFromCursor(Cursor cursor)
    {
      return fromCursor(cursor);
    }

    @Override
    public IDBCacheDataWrapper.Structure[] structure()
    {
      IDBCacheDataWrapper.Structure[] structures = new IDBCacheDataWrapper.Structure[2];
      // Because uin is UNIQUE in SQL, the table holds at most one row per uin.
      structures[0] = new IDBCacheDataWrapper.Structure("uin", "INTEGER UNIQUE");
      structures[1] = new IDBCacheDataWrapper.Structure("facadeId", "INTEGER");
      return structures;
    }

    @Override
    public String sortOrder()
    {
      return null;
    }

    public UserFacadeId fromCursor(Cursor cursor)
    {
      UserFacadeId userFacadeId = new UserFacadeId();
      // These column names must match the names declared in structure().
      userFacadeId.uin = cursor.getLong(cursor.getColumnIndex("uin"));
      userFacadeId.facadeId = cursor.getString(cursor.getColumnIndex("facadeId"));
      return userFacadeId;
    }

    @Override
    public int version()
    {
      // Schema version, equal to the VERSION constant.
      return 1;
    }
  };

  public long uin;
  public String facadeId;

  public UserFacadeId()
  {
    Zygote.class.getName();
  }

  /**
   * Used by createFromResponse to build one row per map entry.
   */
  public UserFacadeId(long uin, String facadeId)
  {
    Zygote.class.getName();
    this.uin = uin;
    this.facadeId = facadeId;
  }

  /**
   * Reads facade_id from the map value; a null value throws NullPointerException.
   */
  private static String getString(s_facade_info facadeInfo)
  {
    return facadeInfo.facade_id;
  }

  // Drains the response's facade map into a list of entries; returns null if the map is absent.
  public static List<UserFacadeId> createFromResponse(mobile_userlogo_timestamp_rsp response)
  {
    Map<Long, s_facade_info> facadeData = response.facade_data;
    List<UserFacadeId> list;
    if (facadeData == null)
    {
      list = null;
    }
    else
    {
      list = new ArrayList<>();
      // Each entry is removed from the response's map after it is copied. The map is therefore
      // empty afterwards, and a second call returns an empty list rather than null. Example: {10:
      // "a", 20: "b"} yields two rows in the map's iteration order.
      Iterator<Map.Entry<Long, s_facade_info>> iterator = facadeData.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry<Long, s_facade_info> entry = iterator.next();
        // Unboxing a null key would throw NullPointerException.
        list.add(new UserFacadeId(entry.getKey().longValue(), getString(entry.getValue())));
        iterator.remove();
      }
    }
    return list;
  }

  @Override
  public void writeTo(ContentValues values)
  {
    // Writes the same two column names that structure() declares, with uin boxed as a Long.
    values.put("uin", Long.valueOf(this.uin));
    values.put("facadeId", this.facadeId);
  }
}
