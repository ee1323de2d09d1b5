/*
 * A cache record that holds cell, GPS and geographic info together, for use in LbsLruCache. Its
 * position for distance comparison is the GPS object, and it counts as expired after a configured
 * number of days. It is written to and read from an Android Parcel by fields, in a fixed order
 * that CREATOR and writeToParcel have to keep in step.
 */
package com.tencent.afc.component.lbs.cache.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.afc.component.lbs.config.LbsConfig;
import com.tencent.afc.component.lbs.entity.DistanceCalable;
import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.inte.CacheRecord;

import dalvik.system.Zygote;

public class GeoCacheRecord extends CacheRecord
{
    public static final Parcelable.Creator<GeoCacheRecord> CREATOR = new Parcelable.Creator<GeoCacheRecord>()
    {
        {
            Zygote.class.getName();
        }

        public GeoCacheRecord createFromParcel(Parcel parcel)
        {
            GeoCacheRecord geoCacheRecord = new GeoCacheRecord();
            // Reads the fields in exactly the order writeToParcel writes them. Adding or
            // reordering a field means changing both places.
            geoCacheRecord.id = parcel.readInt();
            geoCacheRecord.weight = parcel.readInt();
            geoCacheRecord.timestamp = parcel.readLong();
            geoCacheRecord.cell = ((LbsData2.CellInfoObj) parcel.readParcelable(GeoCacheRecord.class.getClassLoader()));
            geoCacheRecord.gps = ((GpsInfoObj) parcel.readParcelable(GeoCacheRecord.class.getClassLoader()));
            geoCacheRecord.geo = ((GeoInfoObj) parcel.readParcelable(GeoCacheRecord.class.getClassLoader()));
            return geoCacheRecord;
        }

        public GeoCacheRecord[] newArray(int size)
        {
            return null;
        }
    };
    public LbsData2.CellInfoObj cell;
    public GpsInfoObj gps;
    public GeoInfoObj geo;

    public GeoCacheRecord()
    {
        Zygote.class.getName();
    }

    public GeoCacheRecord(LbsData2.CellInfoObj cell, GpsInfoObj gps, GeoInfoObj geo)
    {
        Zygote.class.getName();
        this.cell = cell;
        this.gps = gps;
        this.geo = geo;
        // The timestamp set here is the start of the record's lifetime as checked by isExpired.
        this.weight = 0;
        this.timestamp = System.currentTimeMillis();
    }

    public boolean isExpired()
    {
        long currentTime = System.currentTimeMillis();
        // A negative age, meaning a timestamp in the future, also counts as expired. For example,
        // a lifetime of 7 days allows an age of up to 604,800,000 ms.
        return currentTime - this.timestamp < 0L
                || currentTime - this.timestamp > 3600L * 24L * 1000L * LbsConfig.getGeoCacheLifeDays();
    }

    public int describeContents()
    {
        return 0;
    }

    public DistanceCalable getDisCalable()
    {
        // If gps is null, LbsLruCache.get never returns this record.
        return this.gps;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(this.id);
        parcel.writeInt(this.weight);
        parcel.writeLong(this.timestamp);
        parcel.writeParcelable(this.cell, flags);
        parcel.writeParcelable(this.gps, flags);
        parcel.writeParcelable(this.geo, flags);
    }
}
