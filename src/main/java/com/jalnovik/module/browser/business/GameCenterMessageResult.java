/*
 * Extends the service result with a CommWebTypeRsp server response that travels through a Parcel
 * alongside the base fields. writeToParcel writes the base fields first and then the response as a
 * Serializable. The private parcel constructor reads them back in the same order, through
 * super(parcel) and then readSerializable. CREATOR sends unparceling to that constructor.
 */
package com.jalnovik.module.browser.business;

import WELNOZO.CommWebTypeRsp;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnovik.proxy.browser.QzoneServiceResult;
import com.jalnovik.component.business.global.QZoneResult;

import dalvik.system.Zygote;

public final class GameCenterMessageResult extends QzoneServiceResult
{
  private CommWebTypeRsp mResponse;
  /**
   * Parcel uses this creator to rebuild the subclass itself rather than a plain
   * QzoneServiceResult.
   */
  public static final Parcelable.Creator<GameCenterMessageResult> CREATOR = new Parcelable.Creator<GameCenterMessageResult>()
  {
    {
      Zygote.class.getName();
    }

    public GameCenterMessageResult createFromParcel(Parcel parcel)
    {
      return new GameCenterMessageResult(parcel);
    }

    public GameCenterMessageResult[] newArray(int size)
    {
      return new GameCenterMessageResult[size];
    }
  };

  public GameCenterMessageResult(QZoneResult result, CommWebTypeRsp response)
  {
    super(result);
    Zygote.class.getName();
    this.mResponse = response;
  }

  /**
   * Takes the base fields from another service result and the response separately.
   */
  public GameCenterMessageResult(QzoneServiceResult result, CommWebTypeRsp response)
  {
    super(result);
    Zygote.class.getName();
    this.mResponse = response;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    // A null response is written and later read back as null.
    parcel.writeSerializable(this.mResponse);
  }

  private GameCenterMessageResult(Parcel parcel)
  {
    super(parcel);
    Zygote.class.getName();
    // Must follow super(parcel) so the reads line up with the write order in writeToParcel.
    this.mResponse = ((CommWebTypeRsp)parcel.readSerializable());
  }

  public CommWebTypeRsp getResponse()
  {
    return this.mResponse;
  }
}
