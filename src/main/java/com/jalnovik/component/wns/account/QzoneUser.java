/*
 * Represents one signed-in account and its VIP, star and diamond status, and converts it to and
 * from database rows and Android parcels. DB_CREATOR declares the table columns and builds
 * instances from a Cursor, and writeTo fills ContentValues for the same columns. CREATOR and
 * writeToParcel carry the same fields plus loginTime and loginType, which have no table column.
 * Booleans are stored as INTEGER 0/1 in both forms, and any non-zero value reads back as true.
 */
package com.jalnovik.component.wns.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.jalnovik.component.wns.login.WnsLoginAgent;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.smartdb.DbCacheData;

import dalvik.system.Zygote;

public class QzoneUser extends DbCacheData
  implements Parcelable
{
  /**
   * Database factory for this type: it supplies the column layout, the sort order and the schema
   * version, and maps a Cursor row back into a QzoneUser.
   */
  public static final IDBCacheDataWrapper.DbCreator<QzoneUser> DB_CREATOR = new IDBCacheDataWrapper.DbCreator<QzoneUser>()
  {
    {
      Zygote.class.getName();
    }

    public IDBCacheDataWrapper.Structure[] structure()
    {
      // Thirteen columns, matching the keys that writeTo puts and createFromCursor reads, so
      // renaming one means changing all three places. uin is declared INTEGER UNIQUE, so the table
      // can hold at most one row per uin, and the four flag columns hold 0 or 1.
      return new IDBCacheDataWrapper.Structure[] { new IDBCacheDataWrapper.Structure("account", "TEXT"), new IDBCacheDataWrapper.Structure("uin", "INTEGER UNIQUE"), new IDBCacheDataWrapper.Structure("nickName", "TEXT"), new IDBCacheDataWrapper.Structure("vipType", "INTEGER"), new IDBCacheDataWrapper.Structure("vipLevel", "INTEGER"), new IDBCacheDataWrapper.Structure("isAnnualVip", "INTEGER"), new IDBCacheDataWrapper.Structure("starStatus", "INTEGER"), new IDBCacheDataWrapper.Structure("starLevel", "INTEGER"), new IDBCacheDataWrapper.Structure("isStarAnnualVip", "INTEGER"), new IDBCacheDataWrapper.Structure("comDiamondLevel", "INTEGER"), new IDBCacheDataWrapper.Structure("comDiamondType", "INTEGER"), new IDBCacheDataWrapper.Structure("isComDiamondAnnualVip", "INTEGER"), new IDBCacheDataWrapper.Structure("isAnnualVipEver", "INTEGER") };
    }

    public String sortOrder()
    {
      // Returns null, so no sort order is supplied.
      return null;
    }

    public QzoneUser createFromCursor(Cursor cursor)
    {
      // loginTime and loginType have no column, so an instance read from the database keeps their
      // defaults: 0 for both.
      QzoneUser user = new QzoneUser();
      user.account = cursor.getString(cursor.getColumnIndex("account"));
      user.uin = cursor.getLong(cursor.getColumnIndex("uin"));
      user.nickName = cursor.getString(cursor.getColumnIndex("nickName"));
      user.vipType = cursor.getInt(cursor.getColumnIndex("vipType"));
      user.vipLevel = cursor.getInt(cursor.getColumnIndex("vipLevel"));
      // The flag columns decode as non-zero means true, so a stored 1 (from writeTo) becomes true
      // and 0 becomes false.
      user.isAnnualVip = (cursor.getInt(cursor.getColumnIndex("isAnnualVip")) != 0);
      user.starStatus = cursor.getInt(cursor.getColumnIndex("starStatus"));
      user.starLevel = cursor.getInt(cursor.getColumnIndex("starLevel"));
      user.isStarAnnualVip = (cursor.getInt(cursor.getColumnIndex("isStarAnnualVip")) != 0);
      user.comDiamondLevel = cursor.getInt(cursor.getColumnIndex("comDiamondLevel"));
      user.comDiamondType = cursor.getInt(cursor.getColumnIndex("comDiamondType"));
      user.isComDiamondAnnualVip = (cursor.getInt(cursor.getColumnIndex("isComDiamondAnnualVip")) != 0);
      user.isAnnualVipEver = (cursor.getInt(cursor.getColumnIndex("isAnnualVipEver")) != 0);
      return user;
    }

    public int version()
    {
      // Reports schema version 5, the same value as the VERSION constant.
      return 5;
    }
  };
  /**
   * Parcel factory, used when a QzoneUser is passed across process or component boundaries.
   */
  public static final Parcelable.Creator<QzoneUser> CREATOR = new Parcelable.Creator<QzoneUser>()
  {
    {
      Zygote.class.getName();
    }

    public QzoneUser[] newArray(int size)
    {
      return new QzoneUser[size];
    }

    // Read order mirrors writeToParcel.
    public QzoneUser createFromParcel(Parcel parcel)
    {
      String account = parcel.readString();
      long uin = parcel.readLong();
      String nickName = parcel.readString();
      long loginTime = parcel.readLong();
      int loginType = parcel.readInt();
      int vipType = parcel.readInt();
      int vipLevel = parcel.readInt();
      int isAnnualVip = parcel.readInt();
      int starStatus = parcel.readInt();
      int starLevel = parcel.readInt();
      int isStarAnnualVip = parcel.readInt();
      int comDiamondLevel = parcel.readInt();
      int comDiamondType = parcel.readInt();
      int isComDiamondAnnualVip = parcel.readInt();
      int isAnnualVipEver = parcel.readInt();
      // The fields are assigned through setters after all reads finish, so their order here does
      // not matter. setUin still logs a stack trace if the parcel carried a uin of 0.
      QzoneUser user = new QzoneUser();
      user.setAccount(account);
      user.setNickName(nickName);
      user.setUin(uin);
      user.setLoginTime(loginTime);
      // The raw loginType int is restored unchanged, so isAutoLogin and isRequirePassword give the
      // same answers as on the sending side.
      user.setAutoLogin(loginType);
      user.setVipType(vipType);
      user.setVipLevel(vipLevel);
      user.setIsAnnualVip(isAnnualVip);
      user.setStarStatus(starStatus);
      user.setStarLevel(starLevel);
      user.setIsStarAnnualVip(isStarAnnualVip != 0);
      user.setComDiamondLevel(comDiamondLevel);
      user.setComDiamondType(comDiamondType);
      user.setIsComDiamondAnnualVip(isComDiamondAnnualVip != 0);
      user.setIsAnnualVipEver(isAnnualVipEver != 0);
      return user;
    }
  };
  /**
   * Same value as version() returns.
   */
  private static final int VERSION = 5;
  private String account;
  private int comDiamondLevel;
  private int comDiamondType;
  private boolean isAnnualVip;
  private boolean isAnnualVipEver;
  private boolean isComDiamondAnnualVip;
  private boolean isStarAnnualVip;
  /**
   * loginTime and loginType travel only through the parcel. writeTo and the table do not include
   * them.
   */
  private long loginTime;
  /**
   * Starts at 0 until setAutoLogin assigns a login-type code.
   */
  private int loginType = 0;
  private String nickName;
  private int starLevel;
  private int starStatus;
  private long uin;
  private int vipLevel;
  private int vipType;

  public void setIsAnnualVipEver(boolean isAnnualVipEver)
  {
    this.isAnnualVipEver = isAnnualVipEver;
  }

  public boolean isAnnualVipEver()
  {
    return this.isAnnualVipEver;
  }

  public void setIsComDiamondAnnualVip(boolean isComDiamondAnnualVip)
  {
    this.isComDiamondAnnualVip = isComDiamondAnnualVip;
  }

  public boolean getIsComDiamondAnnualVip()
  {
    return this.isComDiamondAnnualVip;
  }

  public int getStarStatus()
  {
    return this.starStatus;
  }

  public int getStarLevel()
  {
    return this.starLevel;
  }

  public boolean isStarAnnualVip()
  {
    return this.isStarAnnualVip;
  }

  public int getComDiamondType()
  {
    return this.comDiamondType;
  }

  public int getComDiamondLevel()
  {
    return this.comDiamondLevel;
  }

  public void setStarStatus(int starStatus)
  {
    this.starStatus = starStatus;
  }

  public void setStarLevel(int starLevel)
  {
    this.starLevel = starLevel;
  }

  public void setIsStarAnnualVip(boolean isStarAnnualVip)
  {
    this.isStarAnnualVip = isStarAnnualVip;
  }

  public void setComDiamondType(int comDiamondType)
  {
    this.comDiamondType = comDiamondType;
  }

  public void setComDiamondLevel(int comDiamondLevel)
  {
    this.comDiamondLevel = comDiamondLevel;
  }

  public QzoneUser()
  {
    Zygote.class.getName();
  }

  public QzoneUser(long uin, String nickName)
  {
    Zygote.class.getName();
    this.uin = uin;
    this.nickName = nickName;
    // With this constructor every other field keeps its Java default: null account, 0 counters and
    // false flags.
    this.isAnnualVip = false;
  }

  public QzoneUser(long uin, String nickName, int isAnnualVip)
  {
    Zygote.class.getName();
    this.uin = uin;
    this.nickName = nickName;
    // Takes the annual flag as an int, so any non-zero value, for example 2, gives true.
    this.isAnnualVip = isAnnualVip != 0;
  }

  public void setAccount(String account)
  {
    this.account = account;
  }

  /**
   * True only when loginType equals the LOGIN_AUTO code from WnsLoginAgent.QzoneLoginType. Any
   * other stored value, including one that matches neither constant, gives false here and in
   * isRequirePassword.
   */
  public boolean isAutoLogin()
  {
    return this.loginType == WnsLoginAgent.QzoneLoginType.LOGIN_AUTO;
  }

  public boolean isRequirePassword()
  {
    return this.loginType == WnsLoginAgent.QzoneLoginType.LOGIN_REQUIRE_PASSWORD;
  }

  public void setAutoLogin(int loginType)
  {
    this.loginType = loginType;
  }

  public String getAccount()
  {
    // Callers never get null from this getter, because a missing account comes back as "". The
    // field itself may still be null.
    if (this.account == null)
      return "";
    return this.account;
  }

  public long getUin()
  {
    return this.uin;
  }

  public void setUin(long uin)
  {
    // A uin of 0 is still stored, but first the current stack trace is logged at level 6 under the
    // tag "QzoneUser", so the caller can be traced.
    if (uin == 0L)
      QZLog.printStackTrace("QzoneUser", 6, Thread.currentThread().getStackTrace());
    this.uin = uin;
  }

  public String getNickName()
  {
    return this.nickName;
  }

  public void setNickName(String nickName)
  {
    this.nickName = nickName;
  }

  public long getLoginTime()
  {
    return this.loginTime;
  }

  public void setLoginTime(long loginTime)
  {
    this.loginTime = loginTime;
  }

  public int getVipType()
  {
    return this.vipType;
  }

  public void setVipType(int vipType)
  {
    this.vipType = vipType;
  }

  public int getVipLevel()
  {
    return this.vipLevel;
  }

  public boolean getIsAnnualVip()
  {
    return this.isAnnualVip;
  }

  /**
   * Converts the int form of the flag: 0 gives false and any other value gives true. Parcel
   * decoding goes through this overload.
   */
  public void setIsAnnualVip(int isAnnualVip)
  {
    this.isAnnualVip = isAnnualVip != 0;
  }

  public void setIsAnnualVip(boolean isAnnualVip)
  {
    this.isAnnualVip = isAnnualVip;
  }

  public void setVipLevel(int vipLevel)
  {
    this.vipLevel = vipLevel;
  }

  public boolean equals(QzoneUser user)
  {
    // An overload taking QzoneUser, not an override of Object.equals. Two users match if their
    // accounts are equal or their uins are equal. Example: accounts "a" and "b" with uin 10001 on
    // both gives true. If this.account is null, the account test is false, because
    // user.getAccount() returns "" or a string, so only the uin decides.
    return (user != null) && ((user.getAccount().equals(this.account)) || (user.getUin() == this.uin));
  }

  /**
   * Fills values for an insert or update. Booleans are written as Integer 1 or 0, which matches
   * how createFromCursor decodes them.
   */
  public void writeTo(ContentValues values)
  {
    values.put("account", this.account);
    values.put("uin", Long.valueOf(this.uin));
    values.put("nickName", this.nickName);
    values.put("vipType", Integer.valueOf(this.vipType));
    values.put("vipLevel", Integer.valueOf(this.vipLevel));
    values.put("isAnnualVip", Integer.valueOf(this.isAnnualVip ? 1 : 0));
    values.put("starStatus", Integer.valueOf(this.starStatus));
    values.put("starLevel", Integer.valueOf(this.starLevel));
    values.put("isStarAnnualVip", Integer.valueOf(this.isStarAnnualVip ? 1 : 0));
    values.put("comDiamondLevel", Integer.valueOf(this.comDiamondLevel));
    values.put("comDiamondType", Integer.valueOf(this.comDiamondType));
    values.put("isComDiamondAnnualVip", Integer.valueOf(this.isComDiamondAnnualVip ? 1 : 0));
    values.put("isAnnualVipEver", Integer.valueOf(this.isAnnualVipEver ? 1 : 0));
  }

  public String toString()
  {
    // Debug text listing the persisted fields only. loginTime and loginType are not included.
    return "QZoneUser [account=" + this.account + ", uin=" + this.uin + ", nickName=" + this.nickName + ", vipType=" + this.vipType + ", vipLevel=" + this.vipLevel + "], isAnnualVip=" + this.isAnnualVip + ",starStatus = " + this.starStatus + ",starLevel = " + this.starLevel + ",isStarAnnualVip = " + this.isStarAnnualVip + ",comDiamondLevel = " + this.comDiamondLevel + ",comDiamondType = " + this.comDiamondType + ",isComDiamondAnnualVip = " + this.isComDiamondAnnualVip + ",isAnnualVipEver = " + this.isAnnualVipEver + "]";
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    // The write order must match createFromParcel's read order exactly: account, uin, nickName,
    // loginTime, loginType, then the nine status ints with booleans as 1/0. A parcel is read by
    // position, so inserting or reordering a field here without the same change there shifts every
    // later value.
    parcel.writeString(this.account);
    parcel.writeLong(this.uin);
    parcel.writeString(this.nickName);
    parcel.writeLong(this.loginTime);
    parcel.writeInt(this.loginType);
    parcel.writeInt(this.vipType);
    parcel.writeInt(this.vipLevel);
    parcel.writeInt(this.isAnnualVip ? 1 : 0);
    parcel.writeInt(this.starStatus);
    parcel.writeInt(this.starLevel);
    parcel.writeInt(this.isStarAnnualVip ? 1 : 0);
    parcel.writeInt(this.comDiamondLevel);
    parcel.writeInt(this.comDiamondType);
    parcel.writeInt(this.isComDiamondAnnualVip ? 1 : 0);
    parcel.writeInt(this.isAnnualVipEver ? 1 : 0);
  }

  /**
   * Names of the table columns. The same strings are repeated as literals in structure,
   * createFromCursor and writeTo rather than taken from these constants.
   */
  private static final class Columns
  {
    public static final String ACCOUNT = "account";
    public static final String COM_DIAMOND_LEVEL = "comDiamondLevel";
    public static final String COM_DIAMOND_TYPE = "comDiamondType";
    public static final String IS_ANNUALVIP = "isAnnualVip";
    public static final String IS_ANNUAL_VIP_EVER = "isAnnualVipEver";
    public static final String IS_COM_DIAMOND_ANNUAL_VIP = "isComDiamondAnnualVip";
    public static final String IS_STAR_ANNUAL_VIP = "isStarAnnualVip";
    public static final String NICKNAME = "nickName";
    public static final String STAR_LEVEL = "starLevel";
    public static final String STAR_STATUS = "starStatus";
    public static final String UIN = "uin";
    public static final String VIP_LEVEL = "vipLevel";
    public static final String VIP_TYPE = "vipType";

    /**
     * Private constructor, so Columns is never instantiated and serves only as a holder for the
     * constants.
     */
    private Columns()
    {
      Zygote.class.getName();
    }
  }
}
