/*
 * Carries one record of a string and six long counters and types across an Android Parcel. The
 * Parcel constructor, reached through CREATOR, reads the seven fields in the same order that
 * writeToParcel writes them.
 */
package com.tencent.splash.model;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

public class SplashItemReportInfo implements Parcelable {
    public String strFlashScreenInfo = "";//开屏广告
    public long iShowCount = 0;//显示次数
    public long iClickCount = 0;//点击次数
    public long iShutCount = 0;//关闭次数
    public long iShowType = 0;//显示类型
    public long iClickType = 0;//点击类型
    public long iShutType = 0;//关闭类型


    public SplashItemReportInfo() {
        Zygote.class.getName();
    }


    /**
     * Order must match writeToParcel exactly, since a Parcel holds no field names; swapped reads,
     * such as iShowType and iClickType, would silently exchange values.
     */
    protected SplashItemReportInfo(Parcel in) {
        Zygote.class.getName();

        strFlashScreenInfo = in.readString();
        iShowCount = in.readLong();
        iClickCount = in.readLong();
        iShutCount = in.readLong();
        iShowType = in.readLong();
        iClickType = in.readLong();
        iShutType = in.readLong();
    }

    public static final Creator<SplashItemReportInfo> CREATOR = new Creator<SplashItemReportInfo>() {
        {
            Zygote.class.getName();
        }

        @Override
        public SplashItemReportInfo createFromParcel(Parcel in) {
            return new SplashItemReportInfo(in);
        }

        @Override
        public SplashItemReportInfo[] newArray(int size) {
            return new SplashItemReportInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All six numeric fields go out as longs, so they must come back with readLong; a readInt
        // anywhere would misalign every later field.
        dest.writeString(strFlashScreenInfo);
        dest.writeLong(iShowCount);
        dest.writeLong(iClickCount);
        dest.writeLong(iShutCount);
        dest.writeLong(iShowType);
        dest.writeLong(iClickType);
        dest.writeLong(iShutType);
    }
}
