package com.jalnovik.module.lockscreen.module;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

/**
 * Parcelable form of a queued lock-screen message.
 */
public class Message
  implements Parcelable
{
  public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator()
  {
    @Override
    public Message createFromParcel(Parcel paramParcel)
    {
      return new Message(paramParcel);
    }

    @Override
    public Message[] newArray(int paramInt)
    {
      return new Message[paramInt];
    }
  };
  public static final int MERGED_NOTIFY_ID = 31090;
  /**
   * LockScreenService groups IDs 30834 to 30851 under this ID, so the base ID counts with its
   * MIN..MAX range; SPECIAL_FRIEND works the same way, from 30578 to 30594.
   */
  public static final int PASSIVITY_NOTIFY_ID = 30834;
  public static final int PASSIVITY_NOTIFY_ID_MAX = 30851;
  public static final int PASSIVITY_NOTIFY_ID_MIN = 30835;
  public static final int SPECIAL_FRIEND_NOTIFY_ID = 30578;
  public static final int SPECIAL_FRIEND_NOTIFY_ID_MAX = 30594;
  public static final int SPECIAL_FRIEND_NOTIFY_ID_MIN = 30579;
  public static final int ALL_FRIEND_NOTIFY_ID_MAX = 32899;
  public static final int ALL_FRIEND_NOTIFY_ID_MIN = 32883;
  public String content;
  public Intent it;
  public int notifyid;
  public int pushtype;
  public long time;
  public String url;

  public Message()
  {
    Zygote.class.getName();
  }

  protected Message(Parcel paramParcel)
  {
    Zygote.class.getName();
    this.url = paramParcel.readString();
    this.notifyid = paramParcel.readInt();
    this.pushtype = paramParcel.readInt();
    this.time = paramParcel.readLong();
    this.content = paramParcel.readString();
  }

  /**
   * The argument order is notifyid, pushtype, url, time, content.
   */
  public Message(int paramInt1, int paramInt2, String paramString1, long paramLong, String paramString2)
  {
    Zygote.class.getName();
    this.pushtype = paramInt2;
    this.notifyid = paramInt1;
    this.url = paramString1;
    this.time = paramLong;
    this.content = paramString2;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // The field order must match the Parcel constructor. The Intent in it is not written, so a
    // copy read back has it null.
    paramParcel.writeString(this.url);
    paramParcel.writeInt(this.notifyid);
    paramParcel.writeInt(this.pushtype);
    paramParcel.writeLong(this.time);
    paramParcel.writeString(this.content);
  }
}
