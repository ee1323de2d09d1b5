/*
 * Parcelable description of one avatar widget file: its type, URL, MD5, size and image dimensions.
 * createFromJce copies these fields from a CustomFileInfo, and createFromJceMap does the same for
 * each entry of a map. writeToParcel and the private Parcel constructor must keep one field order:
 * type, url, md5, size, width, height.
 */
package com.jalnovik.proxy.avatar.model;

import NS_MOBILE_CUSTOM.CustomFileInfo;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AvatarWidgetFileInfo
  implements Parcelable
{
  public static final Parcelable.Creator<AvatarWidgetFileInfo> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
      return parseFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
      return createArray(size);
    }

    public AvatarWidgetFileInfo[] createArray(int size)
    {
      return new AvatarWidgetFileInfo[size];
    }

    public AvatarWidgetFileInfo parseFromParcel(Parcel parcel)
    {
      return new AvatarWidgetFileInfo(parcel);
    }
  };
  /**
   * New instances start with empty strings and zeros, but createFromJce may overwrite the strings
   * with null.
   */
  public String fileMd5 = "";
  public int fileSize = 0;
  public int fileType = 0;
  public String fileUrl = "";
  public int imageHeight = 0;
  public int imageWidth = 0;

  public AvatarWidgetFileInfo()
  {
    Zygote.class.getName();
  }

  private AvatarWidgetFileInfo(Parcel parcel)
  {
    Zygote.class.getName();
    this.fileType = parcel.readInt();
    this.fileUrl = parcel.readString();
    this.fileMd5 = parcel.readString();
    this.fileSize = parcel.readInt();
    this.imageWidth = parcel.readInt();
    this.imageHeight = parcel.readInt();
  }

  public static AvatarWidgetFileInfo createFromJce(CustomFileInfo jceInfo)
  {
    // A null input gives null, not an info object with defaults.
    if (jceInfo == null)
      return null;
    AvatarWidgetFileInfo info = new AvatarWidgetFileInfo();
    info.fileType = jceInfo.iFileType;
    info.fileUrl = jceInfo.strFileUrl;
    info.fileMd5 = jceInfo.strFileMd5;
    info.fileSize = jceInfo.iFileSize;
    info.imageHeight = jceInfo.iImageHeight;
    info.imageWidth = jceInfo.iImageWidth;
    return info;
  }

  public static HashMap<String, AvatarWidgetFileInfo> createFromJceMap(Map<String, CustomFileInfo> jceMap)
  {
    // A null map gives null, while an empty map gives an empty HashMap.
    if (jceMap == null)
      return null;
    HashMap result = new HashMap();
    Iterator iterator = jceMap.keySet().iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return result;
      String key = (String)iterator.next();
      CustomFileInfo jceInfo = jceMap.get(key);
      // Entries with null values are dropped, so the result can hold fewer keys. For example,
      // three entries with one null value give two keys.
      if (jceInfo != null)
        result.put(key, createFromJce(jceInfo));
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.fileType);
    parcel.writeString(this.fileUrl);
    parcel.writeString(this.fileMd5);
    parcel.writeInt(this.fileSize);
    parcel.writeInt(this.imageWidth);
    parcel.writeInt(this.imageHeight);
  }
}
