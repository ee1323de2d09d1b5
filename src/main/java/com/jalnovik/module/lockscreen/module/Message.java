/*
 * Carries one lock screen push: its notification id, push type, text, link, creation time and the
 * intent to open. It is Parcelable, so writeToParcel and the Parcel constructor must keep the same
 * field order: url, notifyid, pushtype, time, content. The intent field is not parcelled, so a
 * copy rebuilt from a Parcel has it null.
 */
package com.jalnovik.module.lockscreen.module;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

public class Message
  implements Parcelable
{
  public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator()
  {
    @Override
    public Message createFromParcel(Parcel source)
    {
      return new Message(source);
    }

    @Override
    public Message[] newArray(int size)
    {
      return new Message[size];
    }
  };
  /**
   * Notification id groups. LockScreenService stores any id from a base value up to its MAX under
   * the base key. For example, 30840 lies in 30834..30851 and is stored under 30834.
   */
  public static final int MERGED_NOTIFY_ID = 31090;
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

  protected Message(Parcel in)
  {
    Zygote.class.getName();
    this.url = in.readString();
    this.notifyid = in.readInt();
    this.pushtype = in.readInt();
    this.time = in.readLong();
    this.content = in.readString();
  }

  public Message(int notifyid, int pushtype, String url, long time, String content)
  {
    Zygote.class.getName();
    this.pushtype = pushtype;
    this.notifyid = notifyid;
    this.url = url;
    this.time = time;
    this.content = content;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.url);
    dest.writeInt(this.notifyid);
    dest.writeInt(this.pushtype);
    dest.writeLong(this.time);
    dest.writeString(this.content);
  }
}
