/*
 * Holds one user's preload state, made up of the last login time, the last successful preload time
 * and a failure count, plus an extInfo string. The predicate methods use these values to decide
 * whether a preload should run. Setting a success time resets the failure count, so isAlwaysFailed
 * counts only the failures since the last success. The Parcelable methods write and read only the
 * three numeric fields, in the same order. CommFunc relies on this to store the records.
 */
package com.jalnovik.component.preload.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnovik.component.preference.QzoneConfig;

import dalvik.system.Zygote;

public final class PreloadUserInfo implements Parcelable {

    private int failedPreloadCount = 0;
    private long lastLoginTime = 0;
    private long lastSuccPreloadTime = 0;
    /* 扩展信息 */
    private String extInfo;

    public long getLastSuccPreloadTime() {
        return lastSuccPreloadTime;
    }

    public void setLastSuccPreloadTime(long lastSuccPreloadTime) {
        this.lastSuccPreloadTime = lastSuccPreloadTime;
        this.failedPreloadCount = 0;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getFailedPreloadCount() {
        return failedPreloadCount;
    }

    public void addFailedPreloadCount() {
        this.failedPreloadCount++;
    }

    public String getExtInfo() {
        return this.extInfo;
    }

    public void setExtInfo(String info) {
        this.extInfo = info;
    }

    /**
     * The window length comes from the PhotoDownload/MaxDays config and defaults to 3 days. With
     * the default, a user last seen 2 days ago is active and one seen 4 days ago is not. The 24L
     * keeps the product in long arithmetic; with int, a value above 24 days would overflow.
     */
    public boolean isActiveUser() {
        int activeDays = QzoneConfig.getInstance().getConfig("PhotoDownload", "MaxDays", 3);
        return System.currentTimeMillis() < activeDays * 24L * 3600 * 1000 + getLastLoginTime();
    }

    /**
     * 认为是失败次数总和超过3次即死了
     */
    public boolean isAlwaysFailed() {
        // Strictly greater than 3, so this becomes true on the fourth failure since the last
        // success.
        return getFailedPreloadCount() > 3;
    }

    /**
     * 认为1个小时内搞过，就不继续搞了
     */
    public boolean hasPreload() {
        // The window is 3,600,000 ms. While lastSuccPreloadTime is still 0, this is false, so a
        // preload is allowed.
        return System.currentTimeMillis() < lastSuccPreloadTime + 1 * 3600 * 1000;
    }

    public PreloadUserInfo() {
        Zygote.class.getName();
    }

    /**
     * The read order must match writeToParcel exactly. extInfo is left null.
     */
    public PreloadUserInfo(Parcel in) {
        Zygote.class.getName();
        failedPreloadCount = in.readInt();
        lastLoginTime = in.readLong();
        lastSuccPreloadTime = in.readLong();
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(failedPreloadCount);
        dest.writeLong(lastLoginTime);
        dest.writeLong(lastSuccPreloadTime);
    }

    /**
     * Parcel.readMap, as called from CommFunc, finds this field through the required name CREATOR.
     */
    public static final Parcelable.Creator<PreloadUserInfo> CREATOR = new Parcelable.Creator<PreloadUserInfo>() {
        {
            Zygote.class.getName();
        }

        @Override
        public PreloadUserInfo createFromParcel(Parcel in) {
            return new PreloadUserInfo(in);
        }

        @Override
        public PreloadUserInfo[] newArray(int size) {
            return new PreloadUserInfo[size];
        }
    };

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
