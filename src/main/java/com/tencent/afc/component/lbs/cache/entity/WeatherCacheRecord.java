/*
 * A cache record that holds weather info together with the GPS fix that locates it. LbsLruCache
 * uses that fix for its nearest-record lookup. Unlike the other records, its lifetime is
 * configured in seconds. It is serialised through an Android Parcel, and CREATOR has to read the
 * fields back in the order writeToParcel wrote them.
 */
package com.tencent.afc.component.lbs.cache.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.afc.component.lbs.config.LbsConfig;
import com.tencent.afc.component.lbs.entity.DistanceCalable;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.inte.CacheRecord;

import dalvik.system.Zygote;

public class WeatherCacheRecord extends CacheRecord
{
    public static final Parcelable.Creator<WeatherCacheRecord> CREATOR = new Parcelable.Creator<WeatherCacheRecord>()
    {
        {
            Zygote.class.getName();
        }

        public WeatherCacheRecord createFromParcel(Parcel parcel)
        {
            WeatherCacheRecord weatherCacheRecord = new WeatherCacheRecord();
            // Order to keep in step with writeToParcel: id, weight, timestamp, weather, then gps.
            weatherCacheRecord.id = parcel.readInt();
            weatherCacheRecord.weight = parcel.readInt();
            weatherCacheRecord.timestamp = parcel.readLong();
            weatherCacheRecord.weather = ((LbsData2.WeatherInfoObj) parcel.readParcelable(WeatherCacheRecord.class.getClassLoader()));
            weatherCacheRecord.gps = ((GpsInfoObj) parcel.readParcelable(WeatherCacheRecord.class.getClassLoader()));
            return weatherCacheRecord;
        }

        public WeatherCacheRecord[] newArray(int size){
            return null;
        }
    };
    public GpsInfoObj gps;
    public LbsData2.WeatherInfoObj weather;

    public WeatherCacheRecord(GpsInfoObj gps, LbsData2.WeatherInfoObj weather)
    {
        Zygote.class.getName();
        // The timestamp is not set here, so the record's age depends on the value CacheRecord
        // gives it.
        this.gps = gps;
        this.weather = weather;
    }

    public WeatherCacheRecord()
    {
        Zygote.class.getName();
    }

    public boolean isExpired()
    {
        long currentTime = System.currentTimeMillis();
        // For example, a lifetime of 1800 seconds means a record expires once it is more than
        // 1,800,000 ms old. A timestamp in the future also counts as expired.
        return currentTime - this.timestamp < 0L
                || currentTime - this.timestamp > 1000L * LbsConfig.getWeatherCacheLifeSeconds();
    }

    public int describeContents()
    {
        return 0;
    }

    public DistanceCalable getDisCalable()
    {
        // Without a gps fix this record cannot be matched by distance, so LbsLruCache.get never
        // returns it.
        return this.gps;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(this.id);
        parcel.writeInt(this.weight);
        parcel.writeLong(this.timestamp);
        parcel.writeParcelable(this.weather, flags);
        parcel.writeParcelable(this.gps, flags);
    }
}
