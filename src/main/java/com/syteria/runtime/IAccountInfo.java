/*
 * Subclass of AccountInfo with its own typed CREATOR, so data from writeToParcel comes back as an
 * IAccountInfo. It adds no fields, so its Parcel layout is the same as AccountInfo's.
 */
package com.syteria.runtime;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

public class IAccountInfo extends AccountInfo
{
  /**
   * Hides AccountInfo.CREATOR. IQzoneApi's proxy uses this one to read getAccountInfo replies.
   */
  public static final Parcelable.Creator<IAccountInfo> CREATOR = new Parcelable.Creator<IAccountInfo>()
  {
    {
      Zygote.class.getName();
    }

    public IAccountInfo createFromParcel(Parcel parcel)
    {
      return createAccountInfo(parcel);
    }

    public IAccountInfo[] newArray(int size)
    {
      return newAccountInfoArray(size);
    }

    public IAccountInfo createAccountInfo(Parcel parcel)
    {
      return new IAccountInfo(parcel);
    }

    public IAccountInfo[] newAccountInfoArray(int size)
    {
      return new IAccountInfo[size];
    }
  };

  public IAccountInfo(String strName, long uin, String nickName)
  {
    super(strName, uin, nickName);
    Zygote.class.getName();
  }

  /**
   * Private, so only code inside this class, here CREATOR, can build an instance from a Parcel.
   */
  private IAccountInfo(Parcel in)
  {
    super(in);
    Zygote.class.getName();
  }
}
