/*
 * Carries a game-center reply, a CommWebTypeRsp, on top of the fields QzoneServiceResult already
 * holds, and makes it Parcelable so it can cross a Binder call. writeToParcel writes the parent
 * fields first and the response as a Serializable after them. The private Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.jalnovik.proxy.browser;

import WELNOZO.CommWebTypeRsp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnovik.component.business.global.QZoneResult;

import dalvik.system.Zygote;

public final class GameCenterMessageResult extends QzoneServiceResult
{
  private CommWebTypeRsp mResponse;
  public static final Parcelable.Creator<GameCenterMessageResult> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    public Object createFromParcel(Parcel parcel)
    {
      return build(parcel);
    }

    public Object[] newArray(int size)
    {
      return buildArray(size);
    }

    public GameCenterMessageResult build(Parcel parcel)
    {
      return new GameCenterMessageResult(parcel);
    }

    public GameCenterMessageResult[] buildArray(int size)
    {
      return new GameCenterMessageResult[size];
    }
  };

  public GameCenterMessageResult(QZoneResult from, CommWebTypeRsp response)
  {
    super(from);
    Zygote.class.getName();
    this.mResponse = response;
  }

  public GameCenterMessageResult(QzoneServiceResult result, CommWebTypeRsp response)
  {
    super(result);
    Zygote.class.getName();
    this.mResponse = response;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    // Must stay after super.writeToParcel, because the Parcel constructor lets super(parcel)
    // consume the parent fields before reading this value. Changing the order on either side would
    // misread the stream.
    parcel.writeSerializable(this.mResponse);
  }

  private GameCenterMessageResult(Parcel parcel)
  {
    super(parcel);
    Zygote.class.getName();
    this.mResponse = (CommWebTypeRsp) parcel.readSerializable();
  }

  public CommWebTypeRsp getResponse()
  {
    return this.mResponse;
  }
}
