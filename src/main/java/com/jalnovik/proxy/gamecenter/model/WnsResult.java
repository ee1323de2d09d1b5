/*
 * Parcelable holder for a request result with these fields: result code and message, a protocol
 * response, a JceStruct business response, piece and has-next flags, and a which value. getSucceed
 * judges success from the result code alone.
 */
package com.jalnovik.proxy.gamecenter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public class WnsResult
  implements Parcelable
{
  /**
   * createFromParcel builds through the private constructor, which must read the fields in exactly
   * the order writeToParcel writes them.
   */
  public static final Parcelable.Creator<WnsResult> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    public Object createFromParcel(Parcel source)
    {
      return createResult(source);
    }

    public Object[] newArray(int size)
    {
      return createResultArray(size);
    }

    public WnsResult createResult(Parcel source)
    {
      return new WnsResult(source);
    }

    public WnsResult[] createResultArray(int size)
    {
      return new WnsResult[size];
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

  public void setWhich(int which)
  {
    this.which = which;
  }

  public int getmResultCode()
  {
    return this.mResultCode;
  }

  public void setmResultCode(int resultCode)
  {
    this.mResultCode = resultCode;
  }

  public String getmResultMsg()
  {
    return this.mResultMsg;
  }

  public void setmResultMsg(String resultMsg)
  {
    this.mResultMsg = resultMsg;
  }

  public Object getmProtocolResp()
  {
    return this.mProtocolResp;
  }

  public void setmProtocolResp(Object protocolResp)
  {
    this.mProtocolResp = protocolResp;
  }

  public JceStruct getmBusiRsp()
  {
    return this.mBusiRsp;
  }

  public void setmBusiRsp(JceStruct busiRsp)
  {
    this.mBusiRsp = busiRsp;
  }

  public boolean ismIsPiece()
  {
    return this.mIsPiece;
  }

  public void setmIsPiece(boolean isPiece)
  {
    this.mIsPiece = isPiece;
  }

  public boolean ismHasNext()
  {
    return this.mHasNext;
  }

  public void setmHasNext(boolean hasNext)
  {
    this.mHasNext = hasNext;
  }

  public boolean getSucceed()
  {
    // Success is code 0 or an absolute value in 19000..19999, e.g. -19500 succeeds and 20000 does
    // not. Integer.MIN_VALUE stays negative under Math.abs and so fails.
    return (this.mResultCode == 0) || ((Math.abs(this.mResultCode) <= 19999) && (Math.abs(this.mResultCode) >= 19000));
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    // mProtocolResp is not written, so a result read back from a parcel has it null. mBusiRsp goes
    // through Java serialization.
    dest.writeInt(this.mResultCode);
    dest.writeString(this.mResultMsg);
    dest.writeSerializable(this.mBusiRsp);
    // Booleans travel as int 1 or 0, and the reader treats only 1 as true.
    dest.writeInt(this.mIsPiece ? 1 : 0);
    dest.writeInt(this.mHasNext ? 1 : 0);
    dest.writeInt(this.which);
  }

  private WnsResult(Parcel source)
  {
    Zygote.class.getName();
    this.mResultCode = source.readInt();
    this.mResultMsg = source.readString();
    this.mBusiRsp = ((JceStruct)source.readSerializable());
    this.mIsPiece = (source.readInt() == 1);
    this.mHasNext = (source.readInt() == 1);
    this.which = source.readInt();
  }

  public WnsResult()
  {
    Zygote.class.getName();
  }
}
