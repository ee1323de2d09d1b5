/*
 * Models location data as mutable public-field objects: a GPS fix, a cell tower, a Wi-Fi access
 * point, a point of interest and an administrative-area description. These objects travel through
 * Android Parcels and can be converted to the V2 protocol types. Each Parcelable writes its fields
 * in a fixed order in writeToParcel, and its CREATOR reads them back in that same order, so the
 * two lists must always change together. GpsInfo is nested inside PoiInfo, GeoInfo and
 * GetGeoInfoRsp through writeParcelable and readParcelable. toGpsV2 and toGeoInfoV2 feed
 * GetGeoInfoRsp.convertTo, and each returns a freshly constructed protocol object instead of null
 * when given null.
 */
package cooperation.qzone;

import LBS_V2_PROTOCOL.GPS_V2;
import LBS_V2_PROTOCOL.GeoInfo_V2;
import LBS_V2_PROTOCOL.GetGeoInfoRsp_V2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class LbsDataV2 {
	/**
	 * Sentinel for lat and lon that means no fix; the GpsInfo constructors and reset start from
	 * it, and isValid compares against it. It is public static and not final, so reassigning it
	 * changes which existing instances count as valid.
	 */
	public static int invalidCoordinate = 900000000;
	
	public static int defaultRange = 500;
	
	public static int serviceCode = 12103;

	public LbsDataV2() {
		Zygote.class.getName();
	}
	
	/**
	 * Integer GPS position plus altitude, coordinate-system type and accuracy.
	 */
	public static class GpsInfo implements Parcelable {
		public int lat;
		
		public int lon;

		/** 海拔高度 */
		public int alt;
		
		/** gps坐标系统类型 */
		public int gpsType;	
		
		public int accuracy;
		
		/**
		 * Reads five ints in exactly the order writeToParcel writes them; a null source yields the
		 * no-argument default, which has both coordinates at the sentinel and accuracy -1.
		 */
		public static final Parcelable.Creator<GpsInfo> CREATOR = new Creator<GpsInfo>() {
			{
				Zygote.class.getName();
			}
			
			@Override
			public GpsInfo[] newArray(int size) {
				return null;
			}
			
			@Override
			public GpsInfo createFromParcel(Parcel source) {
				GpsInfo ret = new GpsInfo();
				if (source != null) {
					ret.lat = source.readInt();
					ret.lon = source.readInt();
					ret.alt = source.readInt();
					ret.gpsType = source.readInt();
					ret.accuracy = source.readInt();
				}
				return ret;
			}
		};

		/**
		 * reset repeats these assignments and also sets accuracy to -1, so a new instance reports
		 * isValid() false.
		 */
		public GpsInfo() {
			Zygote.class.getName();
			this.lat = invalidCoordinate;
			this.lon = invalidCoordinate;
			this.alt = -10000000;
			this.gpsType = 0;
			reset();
		}
		
		/**
		 * The defaults are immediately overwritten by the arguments without any checks, so passing
		 * invalidCoordinate for either coordinate still produces an invalid fix.
		 */
		public GpsInfo(int lat, int lon, int alt, int gpsType, int accuracy) {
			super();
			Zygote.class.getName();
			this.lat = invalidCoordinate;
			this.lon = invalidCoordinate;
			this.alt = -10000000;
			this.gpsType = 0;
			
			this.lat = lat;
			this.lon = lon;
			this.alt = alt;
			this.gpsType = gpsType;
			this.accuracy = accuracy;
		}
		
		public void reset() {
			lat = invalidCoordinate;
			lon = invalidCoordinate;
			alt = -10000000;
			gpsType = 0;
			accuracy = -1;
		}
		
		/**
		 * Both coordinates must differ from the sentinel; for example, a real lat with lon still
		 * at invalidCoordinate gives false. Altitude, type and accuracy are ignored.
		 */
		public boolean isValid() {
			if (lat != invalidCoordinate && lon != invalidCoordinate) {
				return true;
			}
			return false;
		}


		@Override
		public int describeContents() {
			return 0;
		}


		/**
		 * The field order here is the wire format that CREATOR relies on.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(lat);
			dest.writeInt(lon);
        	dest.writeInt(alt);
        	dest.writeInt(gpsType);
        	dest.writeInt(accuracy);
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("lat: ").append(lat).append(", ");
			builder.append("lon: ").append(lon).append(", ");
			builder.append("alt: ").append(alt).append(", ");
			builder.append("gpsType: ").append(gpsType).append(", ");
			builder.append("accuracy: ").append(accuracy);
			return builder.toString();
		}

		/**
		 * Every field is a primitive, so the copy shares nothing with the original.
		 */
		@Override
		public GpsInfo clone() {
			return new GpsInfo(lat, lon, alt, gpsType, accuracy);
		}

	}
	
	/**
	 * Copies type, altitude, latitude and longitude; accuracy is not carried over. A null input
	 * returns an untouched new GPS_V2.
	 */
	public static GPS_V2 toGpsV2(final GpsInfo gps) {
		final GPS_V2 ret = new GPS_V2();
		if (gps == null)
			return ret;
		ret.eType = gps.gpsType;
		ret.iAlt = gps.alt;
		ret.iLat = gps.lat;
		ret.iLon = gps.lon;
		return ret;
	}
	
	
	/**
	 * Cell-tower identity with signal strength and station coordinates as doubles.
	 */
	public static class CellInfo implements Parcelable {
		public int mcc, mnc, lac, cellId, rssi;
		
		public double stationLat, stationLon;

		public static final Parcelable.Creator<CellInfo> CREATOR = new Creator<CellInfo>() {
			{
				Zygote.class.getName();
			}
			
			@Override
			public CellInfo[] newArray(int size) {
				return null;
			}
			
			// Five ints followed by two doubles, matching the order in writeToParcel.
			@Override
			public CellInfo createFromParcel(Parcel source) {
				CellInfo ret = new CellInfo();
				if (source != null) {
					ret.mcc = source.readInt();
					ret.mnc = source.readInt();
					ret.lac = source.readInt();
					ret.cellId = source.readInt();
					ret.rssi = source.readInt();
					
					ret.stationLat = source.readDouble();
					ret.stationLon = source.readDouble();
				}
				return ret;
			}
		};

		public CellInfo() {
			Zygote.class.getName();
			// A cellId of -1 is what isValid treats as no cell; the other ids share that default
			// but are not checked.
			mcc = mnc = lac = cellId = -1;
			rssi = 0;
			stationLat = stationLon = 0.0;
		}
		
		public CellInfo(int mcc, int mnc, int lac, int cellId, int rssi,
				double stationLat, double stationLon) {
			super();
			Zygote.class.getName();
			this.mcc = mcc;
			this.mnc = mnc;
			this.lac = lac;
			this.cellId = cellId;
			this.rssi = rssi;
			this.stationLat = stationLat;
			this.stationLon = stationLon;
		}
		
		/**
		 * Only cellId decides validity, so a cell with a known mcc and mnc but cellId -1 is still
		 * invalid.
		 */
		public boolean isValid() {
			return cellId != -1;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mcc);
			dest.writeInt(mnc);
			dest.writeInt(lac);
			dest.writeInt(cellId);
			dest.writeInt(rssi);
			dest.writeDouble(stationLat);
			dest.writeDouble(stationLon);
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("CellInfo [mcc=").append(mcc);
			builder.append(", mnc=").append(mnc);
			builder.append(", lac=").append(lac);
			builder.append(", cellId=").append(cellId);
			builder.append(", rssi=").append(rssi);
			builder.append(", stationLat=").append(stationLat);
			builder.append(", stationLon=").append(stationLon);
			builder.append("]");
			return builder.toString();
		}
	}
	
	/**
	 * One Wi-Fi access point, identified by its mac string, with a signal reading.
	 */
	public static class WifiInfo implements Parcelable {
		public String mac;
		
		public int rssi;
		
		public static final Parcelable.Creator<WifiInfo> CREATOR = new Creator<WifiInfo>() {
			{
				Zygote.class.getName();
			}
			
			@Override
			public WifiInfo[] newArray(int size) {
				return null;
			}
			
			// mac is read with readString, so a null written by writeString comes back as null
			// rather than "".
			@Override
			public WifiInfo createFromParcel(Parcel source) {
				WifiInfo ret = new WifiInfo();
				if (source != null) {
					ret.mac = source.readString();
					ret.rssi = source.readInt();
				}
				return ret;
			}
		};

		public WifiInfo() {
			Zygote.class.getName();
			this.mac = "";
			rssi = 0;
		}
		
		/**
		 * The "" default is overwritten by the argument, so mac can end up null here.
		 */
		public WifiInfo(String mac, int rssi) {
			super();
			Zygote.class.getName();
			this.mac = "";
			this.rssi = 0;

			this.mac = mac;
			this.rssi = rssi;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mac);
			dest.writeInt(rssi);
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("WifiInfo [");
			builder.append("mac=").append(mac);
			builder.append(", rssi=").append(rssi);
			builder.append("]");
			return builder.toString();
		}
		
		
	}

	/**
	 * The constructor gives the optional strings "" and gpsInfo a new, invalid GpsInfo. poiId,
	 * poiName, poiTypeName, poiDefaultName and address stay null until they are set.
	 */
	public static class PoiInfo implements Parcelable {
		public PoiInfo() {
			Zygote.class.getName();
			districtCode = 0;
			hotValue = 0;
			phoneNumber = "";
			dianPingId = "";
			country = "";
			province = "";
			city = "";
			district = "";
			gpsInfo = new GpsInfo();
			show_poi = 0;
		}

		public String poiId;
		
		public String poiName;
		
		public int poiType;
		
		public String poiTypeName;
		
		public String poiDefaultName;
		
		public String address;
		
		public int districtCode;
		
		public int distance;
		
		public int hotValue;
		
		public String phoneNumber;
		
		public int poiOrderType;
		
		public int poiNum;
		
		public String dianPingId;

		public GpsInfo gpsInfo;
		
		public int show_poi;
		
		public String country;

		public String province;

		public String city;
		
		public String district;
		
		public static final Parcelable.Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
			{
				Zygote.class.getName();
			}
			
			@Override
			public PoiInfo[] newArray(int size) {
				return null;
			}
			
			// country, province, city and district are not part of the parcel, so after
			// unparceling they keep the "" set by the constructor.
			@Override
			public PoiInfo createFromParcel(Parcel source) {
				PoiInfo ret = new PoiInfo();
				if (source != null) {					
					ret.poiId = source.readString();
					ret.poiName = source.readString();
					ret.poiType = source.readInt();
					ret.poiTypeName = source.readString();
					ret.poiDefaultName = source.readString();
					ret.address = source.readString();
					ret.districtCode =  source.readInt();
					ret.distance = source.readInt();
					ret.hotValue = source.readInt();
					ret.phoneNumber = source.readString();
					ret.poiOrderType = source.readInt();
					ret.poiNum = source.readInt();
					ret.dianPingId = source.readString();
					
					// Returns null when writeParcelable was given null, so gpsInfo can be null
					// after a round trip even though the constructor always sets it.
					ret.gpsInfo = source.readParcelable(GpsInfo.class.getClassLoader());
					
					ret.show_poi = source.readInt();
				}
				return ret;
			}
		};
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(poiId);
			dest.writeString(poiName);
			dest.writeInt(poiType);
			dest.writeString(poiTypeName);
			dest.writeString(poiDefaultName);
			dest.writeString(address);
			dest.writeInt(districtCode);
			dest.writeInt(distance);
			dest.writeInt(hotValue);
			dest.writeString(phoneNumber);
			dest.writeInt(poiOrderType);
			dest.writeInt(poiNum);
			dest.writeString(dianPingId);
			
			// Writes the nested object's class name and then its own fields; a null gpsInfo writes
			// only a null marker.
			dest.writeParcelable(gpsInfo, flags);
			
			dest.writeInt(show_poi);
		}
		
		
		@Override
		public String toString()
		{
			// There are two formats: with gpsInfo, the fix is appended and dianPingId is left out;
			// without it, dianPingId is appended instead.
			if(null != gpsInfo)
			{
				return " poiId: " + poiId +
						" poiName: " + poiName +
						" poiType: " + poiType +
						" poiTypeName: " + poiTypeName +
						" address: " + address +
						" districtCode: " + districtCode +
						" distance: " + distance +
						" phoneNumber: " + phoneNumber +
						"poiOrderType: " + poiOrderType +
						"poiNum: " + poiNum +
						" gpsInfo: " + gpsInfo.toString() + " ";
			}
			else
			{
				return "poiId: " + poiId +
						"poiName: " + poiName +
						"poiType: " + poiType +
						"poiTypeName: " + poiTypeName +
						"address: " + address +
						"districtCode: " + districtCode +
						"distance: " + distance +
						"phoneNumber: " + phoneNumber +
						"poiOrderType: " + poiOrderType +
						"poiNum: " + poiNum + " dianPingId:" + dianPingId;
			}
		}
		
		/**
		 * Identity rests on poiId alone; two POIs with the same id but different names or
		 * positions compare equal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (this == obj) {// 地址相同
				return true;
			}
			PoiInfo other = (PoiInfo)obj;
			
			return other.poiId.equals(this.poiId);
		}
		
		/**
		 * A null input gives null. gpsInfo is copied deeply through GpsInfo.clone, while strings
		 * are shared, which is harmless because they are immutable. country, province, city and
		 * district are not copied and keep the constructor's "".
		 */
		public static  PoiInfo clone(final PoiInfo in) {
			PoiInfo ret = null;
			if (in != null) {
				ret = new PoiInfo();
				ret.address = in.address;
				ret.dianPingId = in.dianPingId;
				ret.distance = in.distance;
				ret.districtCode = in.districtCode;
				ret.gpsInfo = in.gpsInfo != null ? in.gpsInfo.clone() : null;
				ret.hotValue = in.hotValue;
				ret.phoneNumber = in.phoneNumber;
				ret.poiDefaultName = in.poiDefaultName;
				ret.poiId = in.poiId;
				ret.poiName = in.poiName;
				ret.poiNum = in.poiNum;
				ret.poiOrderType = in.poiOrderType;
				ret.poiType = in.poiType;
				ret.poiTypeName = in.poiTypeName;
				ret.show_poi = in.show_poi;
			}
			return ret;
		}
	}
	
	
	/**
	 * Container for a POI list; the constructor guarantees a non-null, empty list.
	 */
	public static class PoiList {
		public PoiList() {
			Zygote.class.getName();
			pois = new ArrayList<LbsDataV2.PoiInfo>();
		}
	
		public ArrayList<PoiInfo> pois;
	}

	/**
	 * Administrative description of a place, from country down to road, with a range and an
	 * optional GPS fix.
	 */
	public static class GeoInfo implements Parcelable {
		public static final Parcelable.Creator<GeoInfo> CREATOR = new Creator<GeoInfo>() {
			{
				Zygote.class.getName();
			}
			
			@Override
			public GeoInfo[] newArray(int size) {
				return null;
			}
			
			// The read order matches writeToParcel: address, two ints, nine more strings, then the
			// nested GpsInfo.
			@Override
			public GeoInfo createFromParcel(Parcel source) {
				GeoInfo ret = new GeoInfo();
				if (source != null) {
					
					ret.address = source.readString();
					
					ret.iDistrictCode = source.readInt();
					ret.iRange = source.readInt();
					ret.strCountry = source.readString();
					ret.strProvince = source.readString();
					ret.strCity = source.readString();
					
					ret.strDistrict = source.readString();
					ret.strTown = source.readString();
					ret.strVillage = source.readString();
					ret.strRoad = source.readString();
					ret.strDefaultName = source.readString();
					ret.gpsInfo = source.readParcelable(GpsInfo.class.getClassLoader());
				}
				return ret;
			}
		};

		public String address;
		
		public int iDistrictCode;

		public int iRange;
	

		public String strCountry;
		
		public String strProvince;
		
		public String strCity;

		public String strDistrict;

		public String strTown;

		public String strVillage;

		public String strRoad;

		public String strDefaultName;
		
		public GpsInfo gpsInfo;
			
		/**
		 * address and gpsInfo are left null here; iRange -1 is the default range.
		 */
		public GeoInfo() {
			Zygote.class.getName();
			iDistrictCode = 0;
			iRange = -1;
			strCountry = "";
			strProvince = "";
			strCity = "";
			strDistrict = "";
			strTown = "";
			strVillage = "";
			strRoad = "";
			strDefaultName = "";
		}
		
		public GeoInfo(int iDistrictCode, int iRange, String strCountry,
				String strProvince, String strCity, String strDistrict,
				String strTown, String strVillage, String strRoad, String strDefaultName) {
			super();
			Zygote.class.getName();
			this.iDistrictCode = 0;
			this.iRange = -1;
			this.strCountry = "";
			this.strProvince = "";
			this.strCity = "";
			this.strDistrict = "";
			this.strTown = "";
			this.strVillage = "";
			this.strRoad = "";
			this.strDefaultName = "";
			this.iDistrictCode = iDistrictCode;
			this.iRange = iRange;
			this.strCountry = strCountry;
			this.strProvince = strProvince;
			this.strCity = strCity;
			this.strDistrict = strDistrict;
			this.strTown = strTown;
			this.strVillage = strVillage;
			this.strRoad = strRoad;
			this.strDefaultName = strDefaultName;
		}
		
		/**
		 * gpsInfo is deep-copied only when present; otherwise the copy's gpsInfo stays null.
		 * String fields are shared.
		 */
		@Override
		public GeoInfo clone() {
			GeoInfo ret = new GeoInfo();
			ret.address = this.address;
			ret.iDistrictCode = this.iDistrictCode;
			ret.iRange =  this.iRange;
			ret.strCountry = this.strCountry;
			ret.strProvince = this.strProvince;
			ret.strCity = this.strCity;
			ret.strDistrict = this.strDistrict;
			ret.strTown = this.strTown;
			ret.strVillage = this.strVillage;
			ret.strRoad = this.strRoad;
			ret.strDefaultName = this.strDefaultName;
			if (gpsInfo != null)
				ret.gpsInfo = gpsInfo.clone();
			return ret;
		}

		/**
		 * True if any of country, province, city or district is non-empty; TextUtils.isEmpty
		 * counts null as empty. For example, only strCity set gives true, while only town, village
		 * or road set gives false.
		 */
		public boolean isValid() {
			if (!TextUtils.isEmpty(strCountry)
					|| !TextUtils.isEmpty(strProvince)
					|| !TextUtils.isEmpty(strCity)
					|| !TextUtils.isEmpty(strDistrict)) {
				return true;
			}
			return false;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(address);
			dest.writeInt(iDistrictCode);
			dest.writeInt(iRange);
			dest.writeString(strCountry);
			dest.writeString(strProvince);
			dest.writeString(strCity);
			
			dest.writeString(strDistrict);
			dest.writeString(strTown);
			dest.writeString(strVillage);
			dest.writeString(strRoad);
			dest.writeString(strDefaultName);
			
			dest.writeParcelable(gpsInfo, flags);
		}

	}
	
	/**
	 * Copies the ten administrative fields; address and gpsInfo have no mapping here and are
	 * dropped.
	 */
	public static GeoInfo_V2 toGeoInfoV2(GeoInfo geo) {
		GeoInfo_V2 ret = new GeoInfo_V2();
		if (geo != null) {
			ret.iDistrictCode =  geo.iDistrictCode;
			ret.iRange = geo.iRange;
			ret.strCountry = geo.strCountry;
			ret.strProvince = geo.strProvince;
			ret.strCity = geo.strCity;
			ret.strDistrict = geo.strDistrict;
			ret.strTown = geo.strTown;
			ret.strVillage = geo.strVillage;
			ret.strRoad = geo.strRoad;
			ret.strDefaultName = geo.strDefaultName;
		}
		return ret;
	}
	
	/**
	 * Response pairing a GPS fix with its geographic description; either member may be null.
	 */
	public static class GetGeoInfoRsp implements Parcelable {
		public static final Parcelable.Creator<GetGeoInfoRsp> CREATOR = new Creator<GetGeoInfoRsp>() {
			{
				Zygote.class.getName();
			}
			
			@Override
			public GetGeoInfoRsp[] newArray(int size) {
				return null;
			}
			
			// Each member is read with its own class loader in the same order writeToParcel writes
			// it, and a null written member comes back null.
			@Override
			public GetGeoInfoRsp createFromParcel(Parcel source) {
				GetGeoInfoRsp ret = new GetGeoInfoRsp();
				if (source != null) {
					ret.stGps = source.readParcelable(GpsInfo.class.getClassLoader());
					ret.stGeoInfo = source.readParcelable(GeoInfo.class.getClassLoader());
				}
				return ret;
			}
		};

		public GpsInfo stGps = null;
		
		public GeoInfo stGeoInfo = null;
		
		public GetGeoInfoRsp() {
			super();
			Zygote.class.getName();
		}
		
		public GetGeoInfoRsp(GpsInfo stGps, GeoInfo stGeoInfo) {
			super();
			Zygote.class.getName();
			this.stGps = stGps;
			this.stGeoInfo = stGeoInfo;
		}
		
		/**
		 * 序列化支持
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(stGps, flags);
			dest.writeParcelable(stGeoInfo, flags);
		}
		
		/**
		 * Null members print as "null" because StringBuilder.append(Object) handles null.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("GetGeoInfoRsp:{");
			builder.append(stGps).append(", ");
			builder.append(stGeoInfo);
			builder.append("}");
			return builder.toString();
		}
		
		/**
		 * With a non-null input, both output members are always non-null, because the helpers turn
		 * a null member into a new protocol object. A null input yields an untouched new response.
		 */
		public static GetGeoInfoRsp_V2 convertTo(GetGeoInfoRsp in) {
			GetGeoInfoRsp_V2 ret = new GetGeoInfoRsp_V2();
			if (in != null) {
				ret.stGeoInfo = LbsDataV2.toGeoInfoV2(in.stGeoInfo);
				ret.stGps = LbsDataV2.toGpsV2(in.stGps);
			}
			return ret;
		}
	}
	
	
}
