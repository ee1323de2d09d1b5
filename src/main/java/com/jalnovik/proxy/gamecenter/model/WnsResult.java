package com.jalnovik.proxy.gamecenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

/**
 * Result of a service request that can be sent as a Parcelable; mProtocolResp is not parceled and
 * is null after a round trip.
 */
public class WnsResult
  implements Parcelable
{
  public static final Parcelable.Creator<WnsResult> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    public Object createFromParcel(Parcel paramAnonymousParcel)
    {
      return createResult(paramAnonymousParcel);
    }

    public Object[] newArray(int paramAnonymousInt)
    {
      return createResultArray(paramAnonymousInt);
    }

    public WnsResult createResult(Parcel paramAnonymousParcel)
    {
      return new WnsResult(paramAnonymousParcel);
    }

    public WnsResult[] createResultArray(int paramAnonymousInt)
    {
      return new WnsResult[paramAnonymousInt];
    }
  };
  private int mResultCode;
  private String mResultMsg;
  private Object mProtocolResp;
  private JceStruct mBusiRsp;
  private boolean mIsPiece;
  private boolean mHasNext;
  private int which;

  public int getWhich()
  {
    return this.which;
  }

  public void setWhich(int paramInt)
  {
    this.which = paramInt;
  }

  public int getmResultCode()
  {
    return this.mResultCode;
  }

  public void setmResultCode(int paramInt)
  {
    this.mResultCode = paramInt;
  }

  public String getmResultMsg()
  {
    return this.mResultMsg;
  }

  public void setmResultMsg(String paramString)
  {
    this.mResultMsg = paramString;
  }

  public Object getmProtocolResp()
  {
    return this.mProtocolResp;
  }

  public void setmProtocolResp(Object paramObject)
  {
    this.mProtocolResp = paramObject;
  }

  public JceStruct getmBusiRsp()
  {
    return this.mBusiRsp;
  }

  public void setmBusiRsp(JceStruct paramJceStruct)
  {
    this.mBusiRsp = paramJceStruct;
  }

  public boolean ismIsPiece()
  {
    return this.mIsPiece;
  }

  public void setmIsPiece(boolean paramBoolean)
  {
    this.mIsPiece = paramBoolean;
  }

  public boolean ismHasNext()
  {
    return this.mHasNext;
  }

  public void setmHasNext(boolean paramBoolean)
  {
    this.mHasNext = paramBoolean;
  }

  public boolean getSucceed()
  {
    // Code 0 or any code whose magnitude is between 19000 and 19999 counts as success, e.g. -19500
    // succeeds.
    return (this.mResultCode == 0) || ((Math.abs(this.mResultCode) <= 19999) && (Math.abs(this.mResultCode) >= 19000));
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // The order here must match the reading constructor exactly, field by field.
    paramParcel.writeInt(this.mResultCode);
    paramParcel.writeString(this.mResultMsg);
    // mBusiRsp goes through writeSerializable, so its concrete JceStruct type must be
    // Serializable.
    paramParcel.writeSerializable(this.mBusiRsp);
    paramParcel.writeInt(this.mIsPiece ? 1 : 0);
    paramParcel.writeInt(this.mHasNext ? 1 : 0);
    paramParcel.writeInt(this.which);
  }

  private WnsResult(Parcel paramParcel)
  {
    Zygote.class.getName();
    this.mResultCode = paramParcel.readInt();
    this.mResultMsg = paramParcel.readString();
    this.mBusiRsp = ((JceStruct)paramParcel.readSerializable());
    // Booleans are stored as ints 1 or 0, and only 1 reads back as true.
    this.mIsPiece = (paramParcel.readInt() == 1);
    this.mHasNext = (paramParcel.readInt() == 1);
    this.which = paramParcel.readInt();
  }

  public WnsResult()
  {
    Zygote.class.getName();
  }
}
