/*
 * Carries one weather alarm: the issuing station, signal type and level, issue and relieve times,
 * message text and coordinates. It travels inside the weather object's alarm map, where each value
 * is written with writeParcelable and rebuilt through this class's CREATOR. writeToParcel and
 * readFromParcel share one fixed field order that must stay identical.
 */
package com.tencent.afc.component.lbs.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherAlarmInfo implements Parcelable{
    public long stationId;
    public String stationName;
    public String signalType;       // 告警信号类型
    public String signalLevel;      // 告警信号级别
    public int issueTime;
    public int relieveTime;
    public String issueContent;
    public float lon;
    public float lat;

    /**
     * Every string starts as "" and every number as 0, so an alarm that was never filled has no
     * null text fields.
     */
    public WeatherAlarmInfo() {
        stationId = 0;
        stationName = "";
        signalType = "";
        signalLevel = "";
        issueTime = 0;
        relieveTime = 0;
        issueContent = "";
        lon = 0;
        lat = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Order is long, three strings, two ints, a string and two floats; readFromParcel below
        // reads the same sequence, and reordering either side misaligns every later field.
        out.writeLong(stationId);
        out.writeString(stationName);
        out.writeString(signalType);
        out.writeString(signalLevel);
        out.writeInt(issueTime);
        out.writeInt(relieveTime);
        out.writeString(issueContent);
        out.writeFloat(lon);
        out.writeFloat(lat);
    }

    /**
     * The weather object's reader finds this CREATOR through readParcelable, so it must stay
     * public and static with this name.
     */
    public static final Parcelable.Creator<WeatherAlarmInfo> CREATOR = new Parcelable.Creator<WeatherAlarmInfo>() {
        @Override
        public WeatherAlarmInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public WeatherAlarmInfo[] newArray(int size) {
            return createArray(size);
        }

        public WeatherAlarmInfo readFromParcel(Parcel in) {
            WeatherAlarmInfo result = new WeatherAlarmInfo();
            result.stationId = in.readLong();
            result.stationName = in.readString();
            result.signalType = in.readString();
            result.signalLevel = in.readString();
            result.issueTime = in.readInt();
            result.relieveTime = in.readInt();
            result.issueContent = in.readString();
            result.lon = in.readFloat();
            result.lat = in.readFloat();
            return result;
        }

        public WeatherAlarmInfo[] createArray(int size) {
            return new WeatherAlarmInfo[size];
        }
    };
}
