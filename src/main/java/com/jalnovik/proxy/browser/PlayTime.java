/*
 * Holds a total and a current long that callers set and read, and moves both across a Parcel:
 * writeToParcel writes total then current, and the Parcel constructor, reached through CREATOR,
 * reads them back in that order.
 */
package com.jalnovik.proxy.browser;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

/**
 * Parcelable pair of total and current values, both 0 until set.
 */
public class PlayTime
  implements Parcelable
{
  private long mTotal = 0L;
  private long mCurr = 0L;
  /**
   * Android looks up this static field by name to rebuild instances, and createFromParcel hands
   * the Parcel to the Parcel constructor.
   */
  public static final Parcelable.Creator<PlayTime> CREATOR = new Parcelable.Creator<PlayTime>()
  {
    {
      Zygote.class.getName();
    }

    public PlayTime createFromParcel(Parcel parcel)
    {
      return new PlayTime(parcel);
    }

    public PlayTime[] newArray(int size)
    {
      return new PlayTime[size];
    }
  };

  public PlayTime()
  {
    Zygote.class.getName();
  }

  public PlayTime(Parcel parcel)
  {
    Zygote.class.getName();
    // Read order must match writeToParcel: total, then current.
    this.mTotal = parcel.readLong();
    this.mCurr = parcel.readLong();
  }

  /**
   * Returns 0 because only two longs are written, with no file descriptors.
   */
  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(this.mTotal);
    parcel.writeLong(this.mCurr);
  }

  public void setTotal(long total)
  {
    this.mTotal = total;
  }

  public void setCurrent(long current)
  {
    this.mCurr = current;
  }

  public long getTotal()
  {
    return this.mTotal;
  }

  public long getCurrent()
  {
    return this.mCurr;
  }
}
