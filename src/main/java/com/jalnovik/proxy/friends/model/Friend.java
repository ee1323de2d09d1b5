/*
 * Models one friend and stores it in two forms. writeToParcel writes eight fields in a fixed
 * order, and CREATOR reads them back in that same order. writeTo marshals that parcel, encrypts
 * the bytes with QzTEA keyed by the logged-in uin, and stores them with that uin in the data and
 * ownerUin columns. DB_CREATOR reverses this: it decrypts with the stored ownerUin and rebuilds
 * the Friend through CREATOR. createFromResponse builds a Friend from a FRIEND_INFO reply.
 */
package com.jalnovik.proxy.friends.model;

import NS_MOBILE_MAIN_PAGE.FRIEND_INFO;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.utils.encrypt.QzTEA;

import dalvik.system.Zygote;

public class Friend extends DbCacheData
  implements Parcelable
{
  public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
      return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
      return newFriendArray(size);
    }

    // Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
    // one place but not the other shifts every later read.
    public Friend readFromParcel(Parcel parcel)
    {
      Friend friend = new Friend();
      friend.mUin = parcel.readLong();
      friend.mName = parcel.readString();
      friend.mNickName = parcel.readString();
      friend.mRemark = parcel.readString();
      friend.vipLevel = parcel.readInt();
      friend.who = parcel.readInt();
      friend.uinKey = parcel.readString();
      friend.closed_score = parcel.readInt();
      return friend;
    }

    public Friend[] newFriendArray(int size)
    {
      return new Friend[size];
    }
  };
  public static final IDBCacheDataWrapper.DbCreator<Friend> DB_CREATOR = new IDBCacheDataWrapper.DbCreator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public IDBCacheDataWrapper createFromCursor(Cursor cursor)
    {
      return readFromCursor(cursor);
    }

    @Override
    public IDBCacheDataWrapper.Structure[] structure()
    {
      IDBCacheDataWrapper.Structure structure = new IDBCacheDataWrapper.Structure("data", "BLOB");
      // ownerUin is the uin whose key encrypted the data blob, not the friend's own mUin.
      return new IDBCacheDataWrapper.Structure[] { new IDBCacheDataWrapper.Structure("ownerUin", "INTEGER"), structure };
    }

    @Override
    public String sortOrder()
    {
      return null;
    }

    public Friend readFromCursor(Cursor cursor)
    {
      // Stays null when the data column is null, so this can return null for a row.
      Friend friend = null;
      byte[] encryptedData = cursor.getBlob(cursor.getColumnIndex("data"));
      if (encryptedData != null)
      {
        long ownerUin = cursor.getLong(cursor.getColumnIndex("ownerUin"));
        Parcel parcel = Parcel.obtain();
        QZLog.i("Friend", "Friend.createFromCursor encryptedData size, uin : " + encryptedData.length + ", " + ownerUin);
        // the stored blob is encrypted with the owner's uin as key
        byte[] data = QzTEA.forUin(ownerUin).decrypt(encryptedData);
        parcel.unmarshall(data, 0, data.length);
        // Reading must start at position 0, where writeToParcel's first field, mUin, lies.
        parcel.setDataPosition(0);
        friend = Friend.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after CREATOR has copied every field out of it.
        parcel.recycle();
        QZLog.i("Friend", "Friend.createFromCursor : " + friend);
      }
      return friend;
    }

    @Override
    public int version()
    {
      return 1;
    }
  };
  public static final String DATA = "data";
  private static final String OWNER_UIN = "ownerUin";
  private static final String TAG = "Friend";
  public static final String TYPE_DATA = "BLOB";
  private static final String TYPE_OWNER_UIN = "INTEGER";
  private static final int VERSION = 1;
  /**
   * closed_score defaults to 0, while mUin and vipLevel use -1 when unset.
   */
  public int closed_score;
  public long mUin = -1L;
  public String mName = "";
  public String mNickName = "";
  public String mRemark = "";
  public int vipLevel = -1;
  public int who = 0;
  public String uinKey = "";

  public Friend()
  {
    Zygote.class.getName();
  }

  /**
   * Copies all eight fields one by one; the String references are shared with the source.
   */
  public Friend(Friend friend)
  {
    Zygote.class.getName();
    this.mUin = friend.mUin;
    this.mName = friend.mName;
    this.mNickName = friend.mNickName;
    this.mRemark = friend.mRemark;
    this.vipLevel = friend.vipLevel;
    this.who = friend.who;
    this.uinKey = friend.uinKey;
    this.closed_score = friend.closed_score;
  }

  /**
   * vipLevel stays -1 and closed_score stays 0 here; the next constructor also sets closed_score.
   */
  public Friend(long uin, String name, String nickName, String remark, int who, String uinKey)
  {
    Zygote.class.getName();
    this.mUin = uin;
    this.mName = name;
    this.mNickName = nickName;
    this.mRemark = remark;
    this.who = who;
    this.uinKey = uinKey;
  }

  public Friend(long uin, String name, String nickName, String remark, int who, String uinKey, int closedScore)
  {
    Zygote.class.getName();
    this.mUin = uin;
    this.mName = name;
    this.mNickName = nickName;
    this.mRemark = remark;
    this.who = who;
    this.uinKey = uinKey;
    this.closed_score = closedScore;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * mName falls back to the uin as text when the remark is null or empty. Example: uin 123, remark
   * "Bob" and nick "Bob" give mName "Bob", mNickName "Bob" and mRemark "", because the remark
   * equals the nick. Remark "" with nick "Al" gives mName "123" and mRemark "". who and uinKey
   * keep their defaults, and mUin comes from the argument, not from info.
   */
  public static final Friend createFromResponse(FRIEND_INFO info, long uin)
  {
    Friend friend = new Friend();
    friend.mUin = uin;
    friend.mName = !TextUtils.isEmpty(info.remark) ? info.remark : String.valueOf(friend.mUin);
    friend.mNickName = info.nick != null ? info.nick : "";
    String remark = info.remark != null ? info.remark : "";
    // A null nick never matches, since equals(null) is false.
    boolean sameAsNick = remark.equals(info.nick);
    boolean sameAsUin = remark.equals(String.valueOf(friend.mUin));
    // a remark that only repeats the nick or the uin is not kept
    friend.mRemark = sameAsNick || sameAsUin ? "" : remark;
    friend.vipLevel = info.vipLevel;
    friend.closed_score = info.closed_score;
    return friend;
  }

  @Override
  public void writeTo(ContentValues values)
  {
    QZLog.i("Friend", "Friend.writeTo : " + this);
    Parcel parcel = Parcel.obtain();
    writeToParcel(parcel, 0);
    byte[] data = parcel.marshall();
    parcel.recycle();
    // The key and the stored ownerUin come from the logged-in uin at write time, not from mUin, so
    // each row is tied to the account that wrote it.
    long uin = LoginManager.getInstance().getUin();
    byte[] encryptedData = QzTEA.forUin(uin).encrypt(data);
    QZLog.i("Friend", "Friend.writeTo encryptedData size, groupId, uin : " + encryptedData.length + ", " + uin);
    values.put("data", encryptedData);
    values.put("ownerUin", Long.valueOf(uin));
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeLong(this.mUin);
    parcel.writeString(this.mName);
    parcel.writeString(this.mNickName);
    parcel.writeString(this.mRemark);
    parcel.writeInt(this.vipLevel);
    parcel.writeInt(this.who);
    parcel.writeString(this.uinKey);
    parcel.writeInt(this.closed_score);
  }
}
