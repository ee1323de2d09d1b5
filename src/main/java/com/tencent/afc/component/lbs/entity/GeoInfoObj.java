/*
 * Parcelable holder for a reverse-geocoding answer. It holds the queried and the device
 * coordinates, place names from country down to village and road, a district code, a range and a
 * return code. writeToParcel and CREATOR must keep the same field order, and that order differs
 * from the declaration order because city comes before province. clone makes a shallow copy that
 * shares both GpsInfoObj references.
 */
package com.tencent.afc.component.lbs.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * GEO信息
 * 
 */
public class GeoInfoObj implements Parcelable {
	// 当前的GPS
	public GpsInfoObj gpsInfo;
	// 区县代码
	public int iDistrictCode = 0;
	// 覆盖距离
	public int iRange = -1;
	// 国家
	public String strCountry = "";
	// 省份
	public String strProvince = "";
	// 城市
	public String strCity = "";
	// 城区
	public String strDistrict = "";
	// 乡镇
	public String strTown = "";
	// 村落
	public String strVillage = "";
	// 道路描述
	public String strRoad = "";
	// 默认位置描述
	public String strDefaultName = "";
	// 卫星定位得到的GPS
	public GpsInfoObj clientGps;
	// 请求返回的错误码，无返回0
	public int retCode;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is gpsInfo, district code, range, country, city, default name, district,
		// province, road, town, village, clientGps, retCode. Reordering only one side shifts every
		// later field.
		dest.writeParcelable(this.gpsInfo, flags);
		dest.writeInt(iDistrictCode);
		dest.writeInt(iRange);
		dest.writeString(strCountry);
		dest.writeString(strCity);
		dest.writeString(strDefaultName);
		dest.writeString(strDistrict);
		dest.writeString(strProvince);
		dest.writeString(strRoad);
		dest.writeString(strTown);
		dest.writeString(strVillage);
		dest.writeParcelable(this.clientGps, flags);
		dest.writeInt(retCode);
	}

	public static final Parcelable.Creator<GeoInfoObj> CREATOR = new Parcelable.Creator<GeoInfoObj>() {

		public GeoInfoObj createFromParcel(Parcel source) {
			GeoInfoObj geo = new GeoInfoObj();
			// Reads with GpsInfoObj's class loader so the nested object can be rebuilt, and a null
			// written by writeParcelable comes back as null.
			geo.gpsInfo = source.readParcelable(GpsInfoObj.class
					.getClassLoader());
			geo.iDistrictCode = source.readInt();
			geo.iRange = source.readInt();
			geo.strCountry = source.readString();
			geo.strCity = source.readString();
			geo.strDefaultName = source.readString();
			geo.strDistrict = source.readString();
			geo.strProvince = source.readString();
			geo.strRoad = source.readString();
			geo.strTown = source.readString();
			geo.strVillage = source.readString();
			geo.clientGps = source.readParcelable(GpsInfoObj.class
					.getClassLoader());
			geo.retCode = source.readInt();
			return geo;
		}

		public GeoInfoObj[] newArray(int size) {
			return new GeoInfoObj[size];
		}
	};

	@Override
	public GeoInfoObj clone() {
		GeoInfoObj geo = new GeoInfoObj();
		// Both coordinate objects are shared with the original, so changing one of them is seen
		// through both copies.
		geo.clientGps = this.clientGps;
		geo.iDistrictCode = this.iDistrictCode;
		geo.iRange = this.iRange;
		geo.strCountry = this.strCountry;
		geo.strCity = this.strCity;
		geo.strDefaultName = this.strDefaultName;
		geo.strDistrict = this.strDistrict;
		geo.strProvince = this.strProvince;
		geo.strRoad = this.strRoad;
		geo.strTown = this.strTown;
		geo.strVillage = this.strVillage;
		geo.gpsInfo = this.gpsInfo;
		geo.retCode = this.retCode;
		return geo;
	}
}
