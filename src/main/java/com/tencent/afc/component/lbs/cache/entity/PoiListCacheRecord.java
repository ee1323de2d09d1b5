/*
 * A cache record that pairs a POI list with the GPS fix it was fetched for. LbsLruCache uses that
 * fix to compare distances, and the record expires after a configured number of days. It is
 * serialised through an Android Parcel, and CREATOR reads the fields back in the order
 * writeToParcel wrote them.
 */
package com.tencent.afc.component.lbs.cache.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.afc.component.lbs.config.LbsConfig;
import com.tencent.afc.component.lbs.entity.DistanceCalable;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.inte.CacheRecord;
import com.tencent.afc.component.lbs.log.LbsLog;

import dalvik.system.Zygote;

public class PoiListCacheRecord extends CacheRecord
{
    public static final Parcelable.Creator<PoiListCacheRecord> CREATOR = new Parcelable.Creator<PoiListCacheRecord>()
    {
        {
            Zygote.class.getName();
        }

        public PoiListCacheRecord createFromParcel(Parcel parcel)
        {
            PoiListCacheRecord poiListCacheRecord = new PoiListCacheRecord();
            // The field order has to match writeToParcel exactly: id, weight, timestamp, poiList,
            // then gps.
            poiListCacheRecord.id = parcel.readInt();
            poiListCacheRecord.weight = parcel.readInt();
            poiListCacheRecord.timestamp = parcel.readLong();
            poiListCacheRecord.poiList = ((LbsData2.PoiList) parcel.readParcelable(PoiListCacheRecord.class.getClassLoader()));
            poiListCacheRecord.gps = ((GpsInfoObj) parcel.readParcelable(PoiListCacheRecord.class.getClassLoader()));
            return poiListCacheRecord;
        }

        public PoiListCacheRecord[] newArray(int size)
        {
            return null;
        }
    };
    public LbsData2.PoiList poiList;
    public GpsInfoObj gps;

    public PoiListCacheRecord()
    {
        Zygote.class.getName();
    }

    public PoiListCacheRecord(LbsData2.PoiList poiList, GpsInfoObj gps)
    {
        Zygote.class.getName();
        // Unlike GeoCacheRecord, this constructor sets neither weight nor timestamp, so both keep
        // whatever CacheRecord gives them.
        this.poiList = poiList;
        this.gps = gps;
    }

    public boolean isExpired()
    {
        long currentTime = System.currentTimeMillis();
        // This runs on every check, and LbsLruCache.get checks each candidate record, so a single
        // lookup can log several times.
        LbsLog.i("Lbs", "Lbs PoiListCacheRecord isExpired. create:" + this.timestamp + " curr:" + currentTime + " life:" + LbsConfig.getPoiCacheLifeDays() + " " + toString());
        // Age is compared in milliseconds. For example, a lifetime of 3 days allows up to
        // 259,200,000 ms, and a future timestamp counts as expired.
        return currentTime - this.timestamp < 0L
                || currentTime - this.timestamp > 3600L * 24L * 1000L * LbsConfig.getPoiCacheLifeDays();
    }

    public int describeContents()
    {
        return 0;
    }

    public DistanceCalable getDisCalable()
    {
        // A record with a null gps is never chosen by LbsLruCache.get.
        return this.gps;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(this.id);
        parcel.writeInt(this.weight);
        parcel.writeLong(this.timestamp);
        parcel.writeParcelable(this.poiList, flags);
        parcel.writeParcelable(this.gps, flags);
    }
}
