/*
 * Base for cached location records. Each one carries an id, a weight that starts at 0 and its
 * creation time in milliseconds. Subclasses supply a distance-capable object and may override
 * expiry.
 */
package com.tencent.afc.component.lbs.inte;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.afc.component.lbs.entity.DistanceCalable;

import dalvik.system.Zygote;

/** 缓存记录对象
 */
public abstract class CacheRecord implements Parcelable{
	//记录编号
	public int id;
	//记录的权重
	public int weight;
	//记录的时间
	public long timestamp;
	
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Writes id, weight and timestamp in this order; any reader must take them in the same
		// order.
		parcel.writeInt(id);
		parcel.writeInt(weight);
		parcel.writeLong(timestamp);
	}	
	
	public CacheRecord() {
		Zygote.class.getName();
		weight = 0;
		timestamp = System.currentTimeMillis();
	}

	public abstract DistanceCalable getDisCalable();

	/** 默认不会过期 */
	public boolean isExpired() {
		return false;
	}
}
