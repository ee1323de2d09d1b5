package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in account as both processes keep it; ordered by login time, equal by uin.
 */
public class AccountInfo implements Parcelable, Comparable<AccountInfo> {
    private String nameAccount;
    private long uin;
    private String uid;
    private int loginType;
    private int localLoginType;
    private long loginTime;
    private int age;
    private int gender;
    private int faceId;
    private String nickName;
    private String openId;

    public AccountInfo() {
    }

    public String getNameAccount() {
        return nameAccount;
    }

    public void setNameAccount(String nameAccount) {
        this.nameAccount = nameAccount;
    }

    public long getUin() {
        return uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public String getUinStr() {
        return String.valueOf(uin);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLocalLoginType() {
        return localLoginType;
    }

    public void setLocalLoginType(int localLoginType) {
        this.localLoginType = localLoginType;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public int compareTo(AccountInfo other) {
        return Long.compare(loginTime, other.loginTime);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccountInfo && ((AccountInfo) o).uin == uin;
    }

    @Override
    public int hashCode() {
        return (int) (uin ^ (uin >>> 32));
    }

    @Override
    public String toString() {
        return "AccountInfo[" + nameAccount + ", uin=" + uin + ", type=" + loginType + "/" + localLoginType + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(nameAccount);
        out.writeLong(uin);
        out.writeString(uid);
        out.writeInt(loginType);
        out.writeInt(localLoginType);
        out.writeLong(loginTime);
        out.writeInt(age);
        out.writeInt(gender);
        out.writeInt(faceId);
        out.writeString(nickName);
        out.writeString(openId);
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            AccountInfo a = new AccountInfo();
            a.nameAccount = in.readString();
            a.uin = in.readLong();
            a.uid = in.readString();
            a.loginType = in.readInt();
            a.localLoginType = in.readInt();
            a.loginTime = in.readLong();
            a.age = in.readInt();
            a.gender = in.readInt();
            a.faceId = in.readInt();
            a.nickName = in.readString();
            a.openId = in.readString();
            return a;
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
}
