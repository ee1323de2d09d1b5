package com.jalnovik.proxy.qqmusic;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

/**
 * Fields start as empty strings and zeros rather than null.
 */
public class QusicInfo
  implements Parcelable
{
  /**
   * Parcel factory; newArray returns an array of nulls of the given length.
   */
  public static final Parcelable.Creator<QusicInfo> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public Object createFromParcel(Parcel paramParcel)
    {
      return parseFromParcel(paramParcel);
    }

    @Override
    public Object[] newArray(int paramInt)
    {
      return createArray(paramInt);
    }

    public QusicInfo parseFromParcel(Parcel paramParcel)
    {
      return new QusicInfo(paramParcel);
    }

    public QusicInfo[] createArray(int paramInt)
    {
      return new QusicInfo[paramInt];
    }
  };
  public String detailUrl = "";
  public boolean expired = false;
  public long id = 0L;
  public String mid = "";
  String name = "";
  public String playUrl = "";
  public String showID = "";
  public String singer = "";
  public long singerId = 0L;
  public int type = 0;
  public int voiceType = 0;

  public QusicInfo()
  {
    Zygote.class.getName();
  }

  /**
   * Sets only id, mid and playUrl; every other field keeps its default.
   */
  public QusicInfo(long paramLong, String paramString1, String paramString2)
  {
    Zygote.class.getName();
    this.id = paramLong;
    this.mid = paramString1;
    this.playUrl = paramString2;
  }

  private QusicInfo(Parcel paramParcel)
  {
    Zygote.class.getName();
    // Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
    // every later value.
    this.id = paramParcel.readLong();
    this.type = paramParcel.readInt();
    this.name = paramParcel.readString();
    this.singer = paramParcel.readString();
    this.singerId = paramParcel.readLong();
    this.mid = paramParcel.readString();
    this.playUrl = paramParcel.readString();
    // a stored 0 marks the song as expired
    this.expired = paramParcel.readInt() == 0;
    this.detailUrl = paramParcel.readString();
    this.voiceType = paramParcel.readInt();
    this.showID = paramParcel.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public String getName()
  {
    return null;
  }

  public void setName(String paramString)
  {
    this.name = paramString;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeLong(this.id);
    paramParcel.writeInt(this.type);
    paramParcel.writeString(this.name);
    paramParcel.writeString(this.singer);
    paramParcel.writeLong(this.singerId);
    paramParcel.writeString(this.mid);
    paramParcel.writeString(this.playUrl);
    // Inverted flag: expired writes 0, not expired writes 1, matching the read side.
    paramParcel.writeInt(this.expired ? 0 : 1);
    paramParcel.writeString(this.detailUrl);
    paramParcel.writeInt(this.voiceType);
    paramParcel.writeString(this.showID);
  }
}
