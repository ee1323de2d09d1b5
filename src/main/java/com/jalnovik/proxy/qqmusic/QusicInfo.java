/*
 * Describes a song as a Parcelable with its ids, name, singer, play and detail links, and type
 * values. writeToParcel and the private Parcel constructor handle the same eleven fields in the
 * same order, and they must stay in step because a Parcel is read back by position. CREATOR
 * rebuilds instances through that constructor. A no-argument instance starts with empty strings,
 * zeros and expired set to false.
 */
package com.jalnovik.proxy.qqmusic;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

public class QusicInfo
  implements Parcelable
{
  /**
   * newArray gives a typed array of null slots; for example, newArray(3) returns three nulls.
   */
  public static final Parcelable.Creator<QusicInfo> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public Object createFromParcel(Parcel source)
    {
      return parseFromParcel(source);
    }

    @Override
    public Object[] newArray(int size)
    {
      return createArray(size);
    }

    public QusicInfo parseFromParcel(Parcel source)
    {
      return new QusicInfo(source);
    }

    public QusicInfo[] createArray(int size)
    {
      return new QusicInfo[size];
    }
  };
  public String detailUrl = "";
  public boolean expired = false;
  public long id = 0L;
  public String mid = "";
  /**
   * Package-private, so code outside this package sets it through setName.
   */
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
   * Fields not passed in keep their defaults, so name, singer, detailUrl and showID stay empty
   * strings.
   */
  public QusicInfo(long id, String mid, String playUrl)
  {
    Zygote.class.getName();
    this.id = id;
    this.mid = mid;
    this.playUrl = playUrl;
  }

  private QusicInfo(Parcel source)
  {
    Zygote.class.getName();
    this.id = source.readLong();
    this.type = source.readInt();
    this.name = source.readString();
    this.singer = source.readString();
    this.singerId = source.readLong();
    this.mid = source.readString();
    this.playUrl = source.readString();
    // a stored 0 marks the song as expired
    this.expired = source.readInt() == 0;
    this.detailUrl = source.readString();
    this.voiceType = source.readInt();
    this.showID = source.readString();
  }

  /**
   * Returns 0 because no file descriptors are written into the parcel.
   */
  @Override
  public int describeContents()
  {
    return 0;
  }

  public String getName()
  {
    return null;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeLong(this.id);
    dest.writeInt(this.type);
    dest.writeString(this.name);
    dest.writeString(this.singer);
    dest.writeLong(this.singerId);
    dest.writeString(this.mid);
    dest.writeString(this.playUrl);
    // Inverts the flag to match the read side: expired=true writes 0, and expired=false writes 1,
    // which reads back as false.
    dest.writeInt(this.expired ? 0 : 1);
    dest.writeString(this.detailUrl);
    dest.writeInt(this.voiceType);
    dest.writeString(this.showID);
  }
}
