/*
 * Parcelable account record whose seven public fields are written and read in one fixed order:
 * nameAccount, uin, nickName, age, gender, loginTime, loginType. CREATOR rebuilds instances
 * through the protected Parcel constructor. The three-argument constructor leaves age, gender,
 * loginTime and loginType at zero.
 */
package com.syteria.runtime;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

public class AccountInfo
  implements Parcelable
{
  public String nameAccount;
  public long uin;
  public String nickName;
  public int age;
  public int gender;
  public long loginTime;
  public int loginType;
  /**
   * Uses the raw Creator type, so createFromParcel and newArray return Object and delegate to the
   * typed helper methods below.
   */
  public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator() {
    {
      Zygote.class.getName();
    }

    public Object createFromParcel(Parcel parcel) {
      return createAccountInfo(parcel);
    }

    public Object[] newArray(int size) {
      return newAccountInfoArray(size);
    }

    public AccountInfo createAccountInfo(Parcel parcel) {
      return new AccountInfo(parcel);
    }

    public AccountInfo[] newAccountInfoArray(int size) {
      return new AccountInfo[size];
    }
  };

  public AccountInfo(String strName, long uin, String nickName) {
    Zygote.class.getName();
    this.uin = uin;
    this.nameAccount = strName;
    this.nickName = nickName;
  }

  /**
   * The reads must mirror writeToParcel field for field. Adding or reordering a field in only one
   * of the two shifts every later read.
   */
  protected AccountInfo(Parcel in) {
    Zygote.class.getName();
    this.nameAccount = in.readString();
    this.uin = in.readLong();
    this.nickName = in.readString();
    this.age = in.readInt();
    this.gender = in.readInt();
    this.loginTime = in.readLong();
    this.loginType = in.readInt();
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * flag is not used. A null string is written as null and read back as null.
   */
  public void writeToParcel(Parcel out, int flag)
  {
    out.writeString(this.nameAccount);
    out.writeLong(this.uin);
    out.writeString(this.nickName);
    out.writeInt(this.age);
    out.writeInt(this.gender);
    out.writeLong(this.loginTime);
    out.writeInt(this.loginType);
  }
}
