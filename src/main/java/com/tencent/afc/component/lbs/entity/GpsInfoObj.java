/*
 * Coordinate value stored as degrees scaled by 1e6 in ints, plus altitude and a type code, and
 * used as a cache key. hashCode is the index of the map-grid cell that contains the point,
 * computed lazily and memoized. equals treats two points of the same type within
 * LbsConfig.getValidRadiusGeo metres as equal. getDistance applies the haversine formula to the
 * scaled values and also backs calDistance.
 */
package com.tencent.afc.component.lbs.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.afc.component.lbs.cache.HashKey;
import com.tencent.afc.component.lbs.cache.MapGrid;
import com.tencent.afc.component.lbs.config.LbsConfig;

/**
 * 
 * 地理坐标信息
 * 
 */
public class GpsInfoObj implements HashKey {

	/**
	 * Integer.MIN_VALUE marks a hash not yet computed. setHashCode can preset it, and myClone
	 * copies it only once it is set.
	 */
	private int hashCode = Integer.MIN_VALUE;
	public int latitude;// × 1000000转换double

	public int longtitude;// × 1000000转换double

	public int altitude;// m

	public int gpsType;

	public GpsInfoObj() {

	}

	public GpsInfoObj(int latitude, int longtitude, int altitude, int gpsType) {
		this.latitude = latitude;
		this.longtitude = longtitude;
		this.altitude = altitude;
		this.gpsType = gpsType;
	}

	public boolean isValid() {
		return this.latitude != 900000000 && this.longtitude != 900000000;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(latitude);
		dest.writeInt(longtitude);
		dest.writeInt(altitude);
		dest.writeInt(gpsType);
	}

	public static final Parcelable.Creator<GpsInfoObj> CREATOR = new Parcelable.Creator<GpsInfoObj>() {

		public GpsInfoObj createFromParcel(Parcel source) {
			int latitude = source.readInt();
			int longtitude = source.readInt();
			int altitude = source.readInt();
			int gpsType = source.readInt();
			return new GpsInfoObj(latitude, longtitude, altitude, gpsType);
		}

		public GpsInfoObj[] newArray(int size) {
			return new GpsInfoObj[size];
		}
	};

	@Override
	public String toString() {
		return "lat: " + latitude + ",lon: " + longtitude + ",alt: " + altitude
				+ ",gpsType: " + gpsType + " ";
	}

	@Override
	public int hashCode() {
		// Computed once only, so later changes to latitude or longtitude leave the stored grid
		// index unchanged.
		if (hashCode == Integer.MIN_VALUE) {
			// Dividing by LON_LAT_SCALE gives degrees, for example 39904200 becomes 39.9042.
			double log = longtitude * 1.0 / LbsConstants.LON_LAT_SCALE;
			double lat = latitude * 1.0 / LbsConstants.LON_LAT_SCALE;
			hashCode = MapGrid.instance.getGridIndex(log, lat);
		}
		return hashCode;
	}

	/**
	 * 同一坐标类型且距离在有效半径内视为相等
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof GpsInfoObj) {
			GpsInfoObj tmp = (GpsInfoObj) object;
			// With the 1000 m default, two points of the same type 800 m apart are equal and
			// points 1200 m apart are not.
			return gpsType == tmp.gpsType && getDistance(latitude, longtitude, tmp.latitude, tmp.longtitude)<=LbsConfig.getValidRadiusGeo();
		} else {
			return false;
		}
	}

	/**
	 * Takes the scaled values, converts them to radians and returns the great-circle distance in
	 * metres. For example, a latitude gap of 1000 (0.001°) at the same longitude gives about
	 * 0.0000175 rad × 6378.137 km ≈ 111 m.
	 */
	public static double getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = rad(lat1 / LbsConstants.LON_LAT_SCALE);
		double radLat2 = rad(lat2 / LbsConstants.LON_LAT_SCALE);
		double a = radLat1 - radLat2;
		double b = rad(lng1 / LbsConstants.LON_LAT_SCALE)
				- rad(lng2 / LbsConstants.LON_LAT_SCALE);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * LbsConstants.EARTH_RADIUS;
		s = s * 1000;
		return s;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	public int getHashCode() {
		return hashCode;
	}

	@Override
	public void setHashCode(int code) {
		hashCode = code;

	}

	@Override
	public Object myClone() {
		// Copies the four coordinate fields and, if computed, the cached hash, which gives a
		// separate key object.
		GpsInfoObj gpsInfoObj = new GpsInfoObj();
		gpsInfoObj.altitude = altitude;
		gpsInfoObj.gpsType = gpsType;
		gpsInfoObj.latitude = latitude;
		gpsInfoObj.longtitude = longtitude;
		if (hashCode != Integer.MIN_VALUE) {
			gpsInfoObj.hashCode = hashCode;
		}
		return gpsInfoObj;
	}

	@Override
	public double calDistance(DistanceCalable caluable) {
		// Null or a non-GpsInfoObj argument yields Double.MAX_VALUE, which is larger than any
		// radius.
		if (caluable == null) {
			return Double.MAX_VALUE;
		}
		if (caluable == this) {
			return 0;
		}
		if (caluable instanceof GpsInfoObj) {
			return getDistance(latitude, longtitude,
					((GpsInfoObj) caluable).latitude,
					((GpsInfoObj) caluable).longtitude);
		} else {
			return Double.MAX_VALUE;
		}
	}
}
