/*
 * Holds POI, GPS coordinate, geocoded address and POI-list data as nested static types. PoiInfo,
 * GpsInfo and GeoInfo are Parcelable, and each writer and its CREATOR reader must handle fields in
 * the same order. PoiInfo and GpsInfo also round-trip through Base64 cache strings built from a
 * marshalled Parcel. PoiInfo additionally converts to and from JSON and into three other LbsInfo
 * or PoiInfo types, turning integer coordinates into decimal strings by dividing by 1,000,000.
 */
package com.jalnovik.proxy.lbs.model;

import LBS_V2_PROTOCOL.GPS_V2;

import NS_MOBILE_OPERATION.LbsInfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.component.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.support.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no members of its own; it groups the nested types, and its class loader is used when cache
 * strings are read back.
 */
public class LbsData {

	/**
	 * Mutable record with public fields and three serialized forms: Parcel, Base64 cache string
	 * and JSON. Each form lists fields by hand, so a new field has to be added to writeToParcel,
	 * parseFromParcel, clone, toJsonObject and fromJsonString to survive every path.
	 */
	public static class PoiInfo implements Parcelable{

		public String poiId;

		public String poiName;

		public int poiType;

		public String poiTypeName;

		public String address;

		public int districtCode = 0;

		/**
		 * May be null; toString, clone, toJsonObject and the converters all check before use.
		 */
		public GpsInfo gpsInfo;

		public int distance;
		
		public int hotValue = 0;
 
		public String phoneNumber;
		
        public String poiDefaultName;
        
        public boolean isCustomPoi = false;
        
        public int orderType = 0;
        
        public int poiNum = 0;
        
        /**
         * Stored in JSON under the key "weather", not the field name.
         */
        public String mWeather;
        
        /**
         * Defaults to "" rather than null. fromJsonString reads it with getString, so a JSON
         * object lacking the key throws there, and showPoi keeps its default 0.
         */
        public String dianPingId = "";
        
        public int showPoi = 0;
		@Override
		public int describeContents() {
			return 0;
		}
		/**
		 * The null-gps branch omits the gps part and runs labels together without spaces. Neither
		 * branch prints hotValue or mWeather.
		 */
		@Override
        public String toString(){
            if(gpsInfo != null)
            return " poiId: " + poiId + " poiName: " + poiName +  " poiType: " + poiType + " poiTypeName: " +
            poiTypeName + " address: "  + address  + " districtCode: "  + districtCode +  " distance: "  + distance +
            " phoneNumber: " + phoneNumber +  " gpsInfo: " + gpsInfo.toString() +
            " poiDefaultName:" + poiDefaultName + " isCustomPoi:" + isCustomPoi + " orderType:" + orderType + " poiNum:" + poiNum
            + " dianpinId:" + dianPingId + " showPoi:" + showPoi;
            else
            return "poiId: " + poiId +
                    "poiName: " + poiName +
                    "poiType: " + poiType+
                    "poiTypeName: " + poiTypeName+
                    "address: " + address +
                    "districtCode: " + districtCode +
                    "distance: " + distance +
                    "phoneNumber: " + phoneNumber +
                    " poiDefaultName:" + poiDefaultName + " isCustomPoi:" + isCustomPoi + " orderType:" + orderType + " poiNum:" + poiNum
                    + " dianpinId:" + dianPingId + " showPoi:" + showPoi;
        }
		/**
		 * This order is the wire format: parseFromParcel reads the same 17 values in the same
		 * sequence, and any mismatch shifts every later field.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(poiId);
			dest.writeString(poiName);
			dest.writeInt(poiType);
			dest.writeString(poiTypeName);
			dest.writeString(address);
			dest.writeInt(districtCode);
			dest.writeInt(distance);
			dest.writeInt(hotValue);
			dest.writeString(phoneNumber);
			// writeParcelable records the class name so that readParcelable can recreate GpsInfo,
			// and it also encodes a null gpsInfo.
			dest.writeParcelable(gpsInfo,flags);
			dest.writeString(poiDefaultName);
			// The boolean travels as an int; the reader treats only 1 as true.
			dest.writeInt(isCustomPoi?1:0);
			dest.writeInt(orderType);
			dest.writeInt(poiNum);
			dest.writeString(mWeather);
            dest.writeString(dianPingId);
            dest.writeInt(showPoi);
		}
		/**
		 * Android calls this static field to rebuild PoiInfo from a Parcel.
		 */
		public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
			@Override
			public PoiInfo createFromParcel(Parcel in) {
				return parseFromParcel(in);
			}
			public PoiInfo parseFromParcel(Parcel in){
				
				PoiInfo poiInfo = new PoiInfo();
				
				poiInfo.poiId = in.readString();
				poiInfo.poiName = in.readString();
				poiInfo.poiType = in.readInt();
				poiInfo.poiTypeName = in.readString();
				poiInfo.address = in.readString();
				poiInfo.districtCode = in.readInt();
				poiInfo.distance = in.readInt();
				poiInfo.hotValue = in.readInt();
				poiInfo.phoneNumber = in.readString();
				// The loader of the anonymous Creator is used to resolve the GpsInfo class named
				// in the parcel.
				poiInfo.gpsInfo = in.readParcelable(this.getClass().getClassLoader());
				poiInfo.poiDefaultName = in.readString();
				poiInfo.isCustomPoi = in.readInt()==1?true:false;
				poiInfo.orderType = in.readInt();
				poiInfo.poiNum = in.readInt();
				poiInfo.mWeather = in.readString();
                poiInfo.dianPingId = in.readString();
                poiInfo.showPoi = in.readInt();
				return poiInfo;				
			}


			@Override
			public PoiInfo[] newArray(int size) {
				return newPoiArray(size);
			}


            public PoiInfo[] newPoiArray(int size){

                return null;
            }
		};
		
		/**
		 * Built field by field rather than through super.clone. Strings are shared, which is
		 * harmless because they are immutable, but gpsInfo gets a new GpsInfo, so changing the
		 * copy's coordinates leaves the original untouched.
		 */
		@Override
		public PoiInfo clone() {
			PoiInfo copy = new PoiInfo();
			copy.poiId = this.poiId;
			copy.poiName = this.poiName;
			copy.poiType = this.poiType;
			copy.poiTypeName = this.poiTypeName;
			copy.address = this.address;
			copy.districtCode = this.districtCode;
			copy.gpsInfo = (this.gpsInfo == null) ? null : new GpsInfo(
					this.gpsInfo.latitude, this.gpsInfo.longtitude,
					this.gpsInfo.altitude, this.gpsInfo.gpsType);
			copy.distance = this.distance;
			copy.hotValue = this.hotValue;
			copy.phoneNumber = this.phoneNumber;
			copy.poiDefaultName = this.poiDefaultName;
			copy.isCustomPoi = this.isCustomPoi;
			copy.orderType = this.orderType;
			copy.poiNum = this.poiNum;
			copy.mWeather = this.mWeather;
			copy.dianPingId = this.dianPingId;
		    copy.showPoi = this.showPoi;
			return copy;
		}
		
		
		/**
		 * Reverse of toCacheString. Any failure returns null: null input, invalid Base64,
		 * unreadable parcel data or a value of another type. The parcel is recycled in finally
		 * whenever one was obtained.
		 */
		public static PoiInfo fromString(String flattendString) {
			Parcel parcel = null;
			try {
				byte[] bytes = Base64.decodeBase64(flattendString.getBytes());
				parcel = Parcel.obtain();
				parcel.unmarshall(bytes, 0, bytes.length);
				// Rewinds to the start so that readValue sees the type tag that writeValue put
				// first.
				parcel.setDataPosition(0);
				// readValue returns whatever type the bytes hold; a GpsInfo cache string fails
				// this cast and ends as null.
				return (PoiInfo) parcel.readValue(LbsData.class.getClassLoader());
			} catch (Exception e) {
			} finally {
				if (null != parcel) {
					parcel.recycle();
				}
			}
			return null;
		}
		
		/**
		 * writeValue prefixes a type tag and the class name before the fields, which is what lets
		 * fromString use readValue. The Base64 text is ASCII, so new String with the default
		 * charset keeps it intact.
		 */
		public String toCacheString() {
			Parcel parcel = Parcel.obtain();
			parcel.writeValue(this);
			byte[] bytes = parcel.marshall();
			byte[] flattenedBytes = Base64.encodeBase64(bytes);
			parcel.recycle();
			return new String(flattenedBytes);
		}
	
		
		/**
		 * Keys match those fromJsonString reads. A null String field leaves its key absent,
		 * because org.json's put with a null value removes the key, and optString later returns ""
		 * for it.
		 */
		public JSONObject toJsonObject() {
		    JSONObject jo = new JSONObject();
		    JSONObject jgps = new JSONObject();
		    try {
		        jo.put("poiId", poiId);
		        jo.put("poiName", poiName);
		        jo.put("poiType", poiType);
		        jo.put("poiTypeName", poiTypeName);
		        jo.put("address", address);
		        jo.put("districtCode", districtCode);
		        jo.put("distance", distance);
		        jo.put("hotValue", hotValue);
		        jo.put("phoneNumber", phoneNumber);
		        jo.put("poiDefaultName", poiDefaultName);
		        jo.put("isCustomPoi", isCustomPoi);
		        jo.put("orderType", orderType);
		        jo.put("poiNum", poiNum);
		        jo.put("weather",mWeather);
		        	
		        if(gpsInfo != null){
		            jgps.put("latitude", gpsInfo.latitude);
		            jgps.put("longtitude", gpsInfo.longtitude);
		            jgps.put("altitude", gpsInfo.altitude);
		            jgps.put("gpsType", gpsInfo.gpsType);
		        }
		        // gpsInfo is always written, as an empty object when null, so fromJsonString finds
		        // an object under this key.
		        jo.put("gpsInfo", jgps);
		        jo.put("dianPingId", dianPingId);
		        jo.put("showPoi", showPoi);

		    } catch (JSONException e) {
		        LogUtil.e("PoiInfo", e.toString());
		    }
		    return jo;
		}
		
		public String toJsonString() {
		    return toJsonObject().toString();
		}
		
		/**
		 * Null input returns null, but malformed JSON is logged and yields a PoiInfo with default
		 * fields. The opt calls give 0, false or "" for missing keys.
		 */
		public static PoiInfo fromJsonString(String json) {
		    if (json == null) {
		        return null;
		    }
		    PoiInfo poi = new PoiInfo();
		    
		    try {
		        JSONObject jo = new JSONObject(json);
		        poi.poiId = jo.optString("poiId");
		        poi.poiName = jo.optString("poiName");
		        poi.poiType = jo.optInt("poiType");
		        poi.poiTypeName = jo.optString("poiTypeName");
		        poi.address = jo.optString("address");
		        poi.districtCode = jo.optInt("districtCode");
		        poi.distance = jo.optInt("distance");
		        poi.hotValue = jo.optInt("hotValue");
		        poi.phoneNumber = jo.optString("phoneNumber");
		        poi.poiDefaultName = jo.optString("poiDefaultName");
		        poi.isCustomPoi = jo.optBoolean("isCustomPoi");
		        poi.orderType = jo.optInt("orderType");
		        poi.poiNum = jo.optInt("poiNum");
		        poi.mWeather = jo.optString("weather");
                
                // An empty gps object produces GpsInfo(0, 0, 0, 0), so a PoiInfo whose gpsInfo was
                // null before toJsonObject comes back with zero coordinates, not null.
                JSONObject jgps = jo.optJSONObject("gpsInfo");
		        int latitude = jgps.optInt("latitude");
		        int longtitude = jgps.optInt("longtitude");
		        int altitude = jgps.optInt("altitude");
		        int gpsType = jgps.optInt("gpsType");
		        GpsInfo gps = new GpsInfo(latitude, longtitude, altitude, gpsType);
		        
		        poi.gpsInfo = gps;
		        poi.dianPingId =  jo.getString("dianPingId");
		        poi.showPoi = jo.getInt("showPoi");

		    } catch (JSONException e) {
		        LogUtil.e("PoiInfo", e.toString());
		    }

		    return poi;
		}

		
		/**
		 * Null in gives null out. Coordinates become decimal strings, longtitude to lbs_x and
		 * latitude to lbs_y: for example, 120500000 / 1000000d gives "120.5". lbs_idnm prefers
		 * poiDefaultName and falls back to poiName when that is null or empty.
		 */
		public static LbsInfo parceToLbsInfo(PoiInfo poiInfo){
	        LbsInfo lbsInfo;
	        if (poiInfo == null) {
	            lbsInfo =  null;
	        }else {
	            lbsInfo = new LbsInfo();
	            if (poiInfo.gpsInfo != null) {
	            	lbsInfo.lbs_x = String.valueOf((double)poiInfo.gpsInfo.longtitude / 1000000d);
	                lbsInfo.lbs_y = String.valueOf((double)poiInfo.gpsInfo.latitude  / 1000000d);
	          }
	          lbsInfo.lbs_idnm = poiInfo.poiDefaultName;
	          if (TextUtils.isEmpty(lbsInfo.lbs_idnm)) {
	              lbsInfo.lbs_idnm = poiInfo.poiName;
	          }
	          lbsInfo.lbs_nm = poiInfo.address;
	          lbsInfo.s_lbs_id = poiInfo.poiId;
	          lbsInfo.i_poi_num = poiInfo.poiNum;
	          lbsInfo.i_poi_order_type = poiInfo.orderType;
	          lbsInfo.i_poi_type = poiInfo.poiType;
	          // lbs_id is set only when poiId parses as an int. For a null, non-numeric or
	          // overflowing id the exception is swallowed and LbsInfo's default stays.
	          try {
	              lbsInfo.lbs_id = Integer.parseInt(poiInfo.poiId);
	          }catch (Exception e) {
	          }		
	        }
	        return lbsInfo;
	    }
	    
	    /**
	     * Uses float rather than double, so only about seven significant digits are kept. A
	     * nine-digit coordinate can print fewer decimals than parceToLbsInfo's string for the same
	     * point.
	     */
	    public static com.syteria.commoncode.module.photo.model.PoiInfo parseToPoiInfoModel(PoiInfo info){
	        com.syteria.commoncode.module.photo.model.PoiInfo poiInfoM = new com.syteria.commoncode.module.photo.model.PoiInfo();
	        poiInfoM.poiId = info.poiId;
	        if (info.gpsInfo != null) {
	            poiInfoM.poiX = String.valueOf((float) info.gpsInfo.longtitude / 1000000);
	            poiInfoM.poiY = String.valueOf((float) info.gpsInfo.latitude / 1000000);
	        }
	        poiInfoM.poiName = info.poiName;
	        poiInfoM.poiAddress = info.address;
	        poiInfoM.poiType = info.poiType;
	        return poiInfoM;
	    }
	    /**
	     * Same coordinate and name fallback as parceToLbsInfo. Here lbs_id takes poiId as a
	     * string, and poiNum, orderType and poiType are not copied.
	     */
	    public static NS_TOPIC_GROUP.LbsInfo parceToTopicGroupLbsInfo(PoiInfo poiInfo){
	        NS_TOPIC_GROUP.LbsInfo lbsInfo;
	        if (poiInfo == null) {
	            lbsInfo =  null;
	        }else {
	            lbsInfo = new NS_TOPIC_GROUP.LbsInfo();
	            if (poiInfo.gpsInfo != null) {
	                lbsInfo.lbs_x = String.valueOf((double)poiInfo.gpsInfo.longtitude / 1000000d);
	                lbsInfo.lbs_y = String.valueOf((double)poiInfo.gpsInfo.latitude  / 1000000d);
	          }
	          lbsInfo.lbs_idnm = poiInfo.poiDefaultName;
	          if (TextUtils.isEmpty(lbsInfo.lbs_idnm)) {
	              lbsInfo.lbs_idnm = poiInfo.poiName;
	          }
	          lbsInfo.lbs_nm = poiInfo.address;
	            lbsInfo.lbs_id = poiInfo.poiId;
	        }
	        return lbsInfo;
	    }
	}

	/**
	 * Coordinates are stored as ints and are scaled by 1,000,000 only in PoiInfo's converters. The
	 * JSON keys reuse the field names as written.
	 */
	public static class GpsInfo implements Parcelable{

		public int latitude;

		public int longtitude;

		public int altitude;

		public int gpsType;

		public GpsInfo(int latitude, int longtitude, int altitude, int gpsType) {
			this.latitude = latitude;
			this.longtitude = longtitude;
			this.altitude = altitude;
			this.gpsType = gpsType;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * parseFromParcel reads these four ints in this same order, and the constructor takes them
		 * in that order too.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(latitude);
			dest.writeInt(longtitude);
			dest.writeInt(altitude);
			dest.writeInt(gpsType);
		}
		
		public static final Parcelable.Creator<GpsInfo> CREATOR = new Parcelable.Creator<GpsInfo>() {
			@Override
			public GpsInfo createFromParcel(Parcel in) {
				return parseFromParcel(in);
			}

			private GpsInfo parseFromParcel(Parcel in) {
				int latitude = in.readInt();
				int longtitude = in.readInt();
				int altitude = in.readInt();
				int gpsType = in.readInt();
				return new GpsInfo(latitude, longtitude, altitude, gpsType);
			}

			@Override
			public GpsInfo[] newArray(int size) {
				return null;
			}
		};
		
		/**
		 * Same decode path as PoiInfo.fromString. A PoiInfo cache string fails the cast and
		 * returns null.
		 */
		public static GpsInfo fromString(String flattendString) {
			Parcel parcel = null;
			try {
				byte[] bytes = Base64.decodeBase64(flattendString.getBytes());
				parcel = Parcel.obtain();
				parcel.unmarshall(bytes, 0, bytes.length);
				parcel.setDataPosition(0);
				return (GpsInfo) parcel.readValue(LbsData.class.getClassLoader());
			} catch (Exception e) {
			} finally {
				if (null != parcel) {
					parcel.recycle();
				}
			}
			return null;
		}

		public String toCacheString() {
			Parcel parcel = Parcel.obtain();
			parcel.writeValue(this);
			byte[] bytes = parcel.marshall();
			byte[] flattenedBytes = Base64.encodeBase64(bytes);
			parcel.recycle();
			return new String(flattenedBytes);
		}
		
		@Override  
        public String toString(){
            return  "lat: " + latitude + ",lon: " + longtitude + ",alt: " 
            + altitude + ",gpsType: " + gpsType + " ";
		}

        /**
         * Null input returns null; iLat, iLon, iAlt and eType map in order onto latitude,
         * longtitude, altitude and gpsType.
         */
        public static GpsInfo fromGPSV2(GPS_V2 gps) {
            if (gps == null) {
                return null;
            }
            return new GpsInfo(gps.iLat, gps.iLon, gps.iAlt, gps.eType);
        }
	}
	
	/**
	 * Address plus optional coordinates; it supports only the Parcel form, with no Base64 or JSON
	 * helpers.
	 */
	public static class GeoInfo implements Parcelable{

		public String address;

		public GpsInfo gpsInfo;
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(address);
			dest.writeParcelable(gpsInfo,flags);
		}
		public static final Parcelable.Creator<GeoInfo> CREATOR = new Parcelable.Creator<GeoInfo>() {
			@Override
			public GeoInfo createFromParcel(Parcel in) {
				return parseFromParcel(in);
			}

			private GeoInfo parseFromParcel(Parcel in) {
				GeoInfo geoInfo = new GeoInfo();
				geoInfo.address = in.readString();
				// Reads in the order written, address then gpsInfo; a null gpsInfo written by
				// writeParcelable reads back as null.
				geoInfo.gpsInfo = in.readParcelable(this.getClass().getClassLoader()); 
				return geoInfo;
			}

			@Override
			public GeoInfo[] newArray(int size) {
				return newGeoArray(size);
			}

			private GeoInfo[] newGeoArray(int size) {
				return null;
			}
		};
	}
	
	/**
	 * The list starts empty and non-null, so callers can add to it without a null check.
	 */
	public static class PoiList {
		/**
		 * 查询的POI列表
		 */
		public List<PoiInfo>  poiInfos = new ArrayList<PoiInfo>();		
	}
	
}
