/*
 * Models one plugin entry and moves it between three forms. The first is the server's PluginInfo
 * record, read through from. The second is an Android Parcel, written by writeToParcel and read by
 * the private constructor. The third is a database row, written by writeTo and read by DB_CREATOR.
 * A row keeps id, categories and the platform range as queryable columns, while the whole item is
 * marshalled into the data BLOB and rebuilt from it on read, so CREATOR serves both Parcel
 * transfer and row decoding.
 */
package com.jalnovik.proxy.plugin.model;

import BRADETRO.PluginInfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.cache.smartdb.DbCacheable;
import com.tencent.component.plugin.PluginCenter;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

public class PluginData extends PluginCenter.PluginItem
  implements Parcelable, DbCacheable
{
  /**
   * These are the column names and SQL types used by structure(). writeTo repeats the names as
   * string literals, so a rename has to change both places.
   */
  public static final String CATEGORIES = "cate";
  public static final String CATEGORIES_TYPE = "TEXT";
  public static final String DATA = "data";
  public static final String DATA_TYPE = "BLOB";
  public static final String ID = "id";
  public static final String ID_TYPE = "TEXT UNIQUE";
  public static final String MAX_PLATFORM = "max_platform";
  public static final String MAX_PLATFORM_TYPE = "INTEGER";
  public static final String MIN_PLATFORM = "min_platform";
  public static final String MIN_PLATFORM_TYPE = "INTEGER";
  public static final Parcelable.Creator<PluginData> CREATOR = new Parcelable.Creator<PluginData>()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public PluginData createFromParcel(Parcel parcel)
    {
      return new PluginData(parcel);
    }

    @Override
    public PluginData[] newArray(int size)
    {
      return new PluginData[size];
    }
  };
  /**
   * Declares the table layout and decodes rows that writeTo produced.
   */
  public static final IDBCacheDataWrapper.DbCreator<PluginData> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<PluginData>()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public PluginData createFromCursor(Cursor cursor)
    {
      // The whole item is stored as a marshalled Parcel in the data column
      byte[] blob = cursor.getBlob(cursor.getColumnIndex(DATA));
      // A row with no data BLOB yields null instead of an item.
      if (blob == null)
        return null;
      Parcel parcel = Parcel.obtain();
      parcel.unmarshall(blob, 0, blob.length);
      // unmarshall leaves the read position at the end of the data, so the position is rewound
      // before the fields are read.
      parcel.setDataPosition(0);
      PluginData data = CREATOR.createFromParcel(parcel);
      // The Parcel goes back to the pool only after the item has been fully read from it.
      parcel.recycle();
      return data;
    }

    @Override
    public IDBCacheDataWrapper.Structure[] structure()
    {
      // Only the data column carries the full item, and the other four columns serve lookups. id
      // is declared unique, so the table holds one row per plugin id.
      return new IDBCacheDataWrapper.Structure[] {
        new IDBCacheDataWrapper.Structure(ID, ID_TYPE),
        new IDBCacheDataWrapper.Structure(CATEGORIES, CATEGORIES_TYPE),
        new IDBCacheDataWrapper.Structure(MIN_PLATFORM, MIN_PLATFORM_TYPE),
        new IDBCacheDataWrapper.Structure(MAX_PLATFORM, MAX_PLATFORM_TYPE),
        new IDBCacheDataWrapper.Structure(DATA, DATA_TYPE) };
    }

    @Override
    public String sortOrder()
    {
      return null;
    }

    @Override
    public int version()
    {
      return 2;
    }
  };
  /**
   * These fields extend the inherited item fields, and every one of them travels through the
   * Parcel and so through the data BLOB.
   */
  public String name;
  public String description;
  public String iconUrl;
  public String[] previewUrls;
  public long updateFullSize;
  public long updatePatchSize;
  public String updateInfoSummary;

  public PluginData()
  {
    Zygote.class.getName();
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them, because Parcel values are matched
   * by position and not by name.
   */
  private PluginData(Parcel parcel)
  {
    Zygote.class.getName();
    this.id = parcel.readString();
    this.packageName = parcel.readString();
    this.version = parcel.readInt();
    this.minPlatformVersion = parcel.readInt();
    this.maxPlatformVersion = parcel.readInt();
    this.categories = parcel.readString();
    this.updateUrl = parcel.readString();
    this.updateMd5 = parcel.readString();
    this.updatePatchUrl = parcel.readString();
    this.updatePatchMd5 = parcel.readString();
    this.basePatchMd5 = parcel.readString();
    this.name = parcel.readString();
    this.description = parcel.readString();
    this.iconUrl = parcel.readString();
    // createStringArray gives null when a null array was written, so previewUrls can come back
    // null.
    this.previewUrls = parcel.createStringArray();
    this.updateFullSize = parcel.readLong();
    this.updatePatchSize = parcel.readLong();
    this.updateInfoSummary = parcel.readString();
  }

  /**
   * Returns null when info or its common part is missing. Otherwise it copies the id, package,
   * version, categories and platform range, and fills the update and detail fields only when those
   * parts exist, so absent parts leave nulls and zeros.
   */
  public static PluginData from(PluginInfo info)
  {
    if ((info == null) || (info.comminfo == null))
      return null;
    PluginData data = new PluginData();
    data.id = info.comminfo.id;
    data.packageName = info.comminfo.packageName;
    data.version = info.comminfo.version;
    data.categories = info.comminfo.categories;
    data.minPlatformVersion = info.minPlatformVersion;
    data.maxPlatformVersion = info.maxPlatformVersion;
    if (info.updateinfo != null)
    {
      data.updateUrl = info.updateinfo.fullUrl;
      data.updateMd5 = info.updateinfo.fullMd5;
      data.updatePatchUrl = info.updateinfo.patchUrl;
      data.updatePatchMd5 = info.updateinfo.patchMd5;
      data.basePatchMd5 = info.updateinfo.oldPatchMd5;
      data.updateFullSize = info.updateinfo.fullSize;
      data.updatePatchSize = info.updateinfo.patchSize;
    }
    if (info.detail != null)
    {
      data.name = info.detail.name;
      data.description = info.detail.summary;
      data.updateInfoSummary = info.detail.versionSummary;
      data.iconUrl = info.detail.iconUrl;
      if (info.detail.previewUrls != null)
      {
        // The array is sized to the list so toArray fills it in place; for example, three preview
        // URLs give a three-slot array.
        data.previewUrls = new String[info.detail.previewUrls.size()];
        data.previewUrls = info.detail.previewUrls.toArray(data.previewUrls);
      }
    }
    return data;
  }

  /**
   * Returns null for a null or empty list, and also when every entry converts to null, because the
   * result list is created only for the first usable entry. For example, the input [valid, no
   * common info, valid] yields a list of two items.
   */
  public static List<PluginData> from(List<PluginInfo> list)
  {
    if ((list == null) || (list.isEmpty()))
      return null;
    List<PluginData> result = null;
    for (PluginInfo info : list)
    {
      PluginData data = from(info);
      if (data == null)
        continue;
      if (result == null)
        result = new ArrayList<>();
      result.add(data);
    }
    return result;
  }

  public int describeContents()
  {
    return 0;
  }

  public void readFrom(ContentValues values)
  {
  }

  /**
   * Fills one row with the four lookup columns and puts the whole item, marshalled to bytes, under
   * data, which DB_CREATOR decodes again.
   */
  public void writeTo(ContentValues values)
  {
    values.put("id", this.id);
    values.put("cate", this.categories);
    values.put("min_platform", Integer.valueOf(this.minPlatformVersion));
    values.put("max_platform", Integer.valueOf(this.maxPlatformVersion));
    Parcel parcel = Parcel.obtain();
    writeToParcel(parcel, 0);
    byte[] bytes = parcel.marshall();
    parcel.recycle();
    values.put("data", bytes);
  }

  /**
   * This write order is the wire format for both the private constructor and the stored BLOB.
   * Adding or moving a field means changing both together, and rows already stored in the old
   * order would then be read with the new one.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.id);
    parcel.writeString(this.packageName);
    parcel.writeInt(this.version);
    parcel.writeInt(this.minPlatformVersion);
    parcel.writeInt(this.maxPlatformVersion);
    parcel.writeString(this.categories);
    parcel.writeString(this.updateUrl);
    parcel.writeString(this.updateMd5);
    parcel.writeString(this.updatePatchUrl);
    parcel.writeString(this.updatePatchMd5);
    parcel.writeString(this.basePatchMd5);
    parcel.writeString(this.name);
    parcel.writeString(this.description);
    parcel.writeString(this.iconUrl);
    parcel.writeStringArray(this.previewUrls);
    parcel.writeLong(this.updateFullSize);
    parcel.writeLong(this.updatePatchSize);
    parcel.writeString(this.updateInfoSummary);
  }
}
