/*
 * Holds one forecast entry: a timestamp, day and night weather values, a temperature range and a
 * description. Instances travel as a typed list inside the weather object, so the reader needs
 * this class's CREATOR, and writeToParcel and readFromParcel must keep one field order.
 */
package com.tencent.afc.component.lbs.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherForecastInfo implements Parcelable {
    public int iTimestamp;
    public int iDayWeather;
    public int iNightWeather;
    public int iTempMax;
    public int iTempMin;
    public String weatherDes;

    /**
     * weatherDes is not set here and stays null until assigned or read from a Parcel.
     */
    public WeatherForecastInfo(){
        iTimestamp = 0;
        iDayWeather = 0;
        iNightWeather = 0;
        iTempMax = 0;
        iTempMin = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Five ints then the description string; Parcel's writeString accepts null, so an unset
        // description round-trips as null.
        out.writeInt(iTimestamp);
        out.writeInt(iDayWeather);
        out.writeInt(iNightWeather);
        out.writeInt(iTempMax);
        out.writeInt(iTempMin);
        out.writeString(weatherDes);
    }

    /**
     * Used by readTypedList in the weather object to rebuild each element of the forecast list.
     */
    public final static Parcelable.Creator<WeatherForecastInfo> CREATOR = new Parcelable.Creator<WeatherForecastInfo>() {
        @Override
        public WeatherForecastInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public WeatherForecastInfo[] newArray(int size) {
            return createArray(size);
        }

        public WeatherForecastInfo readFromParcel(Parcel in) {
            WeatherForecastInfo result = new WeatherForecastInfo();
            result.iTimestamp = in.readInt();
            result.iDayWeather = in.readInt();
            result.iNightWeather = in.readInt();
            result.iTempMax = in.readInt();
            result.iTempMin = in.readInt();
            result.weatherDes=in.readString();
            return result;
        }

        public WeatherForecastInfo[] createArray(int size) {
            return new WeatherForecastInfo[size];
        }
    };
}
