/*
 * Groups the Parcelable value types for location results: a page of points of interest, single
 * POIs, Wi-Fi and cell readings, and weather data with a forecast list and an alarm map. Each type
 * writes its fields into a Parcel in writeToParcel and rebuilds them through a static CREATOR
 * whose readFromParcel reads the same fields in the same order, so the two methods must always be
 * changed together. PoiList nests PoiInfoObj as a typed list, and WeatherInfoObj nests
 * WeatherForecastInfo the same way and WeatherAlarmInfo as a count followed by key/value pairs.
 * CellInfoObj also defines equality over its cell identity, and WifiInfoObj and CellInfoObj offer
 * an isValid check.
 */
package com.tencent.afc.component.lbs.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.afc.component.lbs.log.LbsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LbsData2 {

    /**
     * One page of POI results together with the user's position, a total count, a paging token and
     * a flag for further pages.
     */
    public static class PoiList implements Parcelable {

        /**
         * Starts as an empty list, so a freshly built PoiList reports size 0 and can be filled
         * directly.
         */
        public List<PoiInfoObj> poiInfos = new ArrayList<PoiInfoObj>();
        public GpsInfoObj userGpsInfo;
        public int totalNum;
        public String attachInfo;
        public boolean hasMore;

        public PoiList() {
        }

        /**
         * Treats a list set to null by a caller as empty instead of throwing.
         */
        public int size() {
            return poiInfos != null ? poiInfos.size() : 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            // The field order here is the wire format; readFromParcel below must read the list,
            // GPS object, int, string and byte in exactly this sequence.
            out.writeTypedList(poiInfos);
            out.writeParcelable(userGpsInfo, 0);
            out.writeInt(totalNum);
            out.writeString(attachInfo);
            // Parcel has no boolean writer here, so the flag goes out as one byte, 1 or 0, and is
            // read back by comparing with 1.
            out.writeByte((byte) (hasMore ? 1 : 0));
        }

        /**
         * Required by the Parcelable contract so typed lists and readParcelable can rebuild
         * PoiList instances.
         */
        public static final Parcelable.Creator<PoiList> CREATOR = new Parcelable.Creator<PoiList>() {
            @Override
            public PoiList createFromParcel(Parcel in) {
                return readFromParcel(in);
            }

            @Override
            public PoiList[] newArray(int size) {
                return createArray(size);
            }

            // Builds the object first and then fills the list in place, because readTypedList
            // appends into a caller-supplied list rather than returning one.
            public PoiList readFromParcel(Parcel in) {
                PoiList result = new PoiList();
                // Guarantees readTypedList gets a non-null list to fill, so poiInfos is never null
                // after reading.
                if (result.poiInfos == null) {
                    result.poiInfos = new ArrayList<PoiInfoObj>();
                }
                in.readTypedList(result.poiInfos, PoiInfoObj.CREATOR);
                // The GPS object was written with writeParcelable, so it is read with a class
                // loader that can find its CREATOR; it may come back null.
                result.userGpsInfo = in.readParcelable(GpsInfoObj.class.getClassLoader());
                result.totalNum = in.readInt();
                result.attachInfo = in.readString();
                result.hasMore = in.readByte() == 1;
                return result;
            }

            public PoiList[] createArray(int size) {
                return new PoiList[size];
            }
        };
    }

    /**
     * A single point of interest; it travels inside PoiList's typed list and can be copied with
     * clone.
     */
    public static class PoiInfoObj implements Parcelable {

        public String poiId;

        public String poiName;

        public int poiType;

        public String poiTypeName;

        public String address;

        public int districtCode = 0;

        public GpsInfoObj gpsInfo;

        public int distance;

        public int hotValue = 0;

        public String phoneNumber;

        //兴趣点的默认名称
        public String poiDefaultName;

        public boolean isCustomPoi = false;

        public int orderType = 0; //排序类型，默认值为0

        public int poiNum = 0; //兴趣点总数量

        public String strDistrict = "";

        public String strDianPingId = "";

        public PoiInfoObj() {
        }

        /**
         * Builds a new object field by field; strings are shared since they are immutable, but the
         * GPS position is rebuilt so changing the copy's coordinates leaves this object untouched.
         */
        @Override
        public PoiInfoObj clone() {
            PoiInfoObj resule = new PoiInfoObj();
            resule.poiId = poiId;
            resule.poiName = poiName;
            resule.poiType = poiType;
            resule.poiTypeName = poiTypeName;
            resule.address = address;
            resule.districtCode = districtCode;
            // A null position stays null; otherwise latitude, longtitude, altitude and gpsType are
            // passed to a new GpsInfoObj.
            resule.gpsInfo = gpsInfo == null ? null : new GpsInfoObj(gpsInfo
                    .latitude, gpsInfo.longtitude, gpsInfo
                    .altitude, gpsInfo.gpsType);
            resule.distance = distance;
            resule.hotValue = hotValue;
            resule.phoneNumber = phoneNumber;
            resule.poiDefaultName = poiDefaultName;
            resule.isCustomPoi = isCustomPoi;
            resule.orderType = orderType;
            resule.poiNum = poiNum;
            resule.strDistrict = strDistrict;
            resule.strDianPingId = strDianPingId;
            return resule;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            // Wire order differs from declaration order: gpsInfo goes out after phoneNumber, and
            // readFromParcel mirrors this exactly.
            out.writeString(poiId);
            out.writeString(poiName);
            out.writeInt(poiType);
            out.writeString(poiTypeName);
            out.writeString(address);
            out.writeInt(districtCode);
            out.writeInt(distance);
            out.writeInt(hotValue);
            out.writeString(phoneNumber);
            out.writeParcelable(gpsInfo, flag);
            out.writeString(poiDefaultName);
            // Stored as an int 1 or 0 and restored by comparing with 1, so any other value reads
            // back as false.
            out.writeInt(isCustomPoi ? 1 : 0);
            out.writeInt(orderType);
            out.writeInt(poiNum);
            out.writeString(strDistrict);
            out.writeString(strDianPingId);
        }

        /**
         * The two branches differ only in whether the position is printed, which avoids calling
         * toString on a null gpsInfo; hotValue, strDistrict and strDianPingId are left out of
         * both.
         */
        public String toString() {
            if (gpsInfo != null) {
                return " poiId: " + poiId + " poiName: " + poiName + " poiType: " + poiType + " poiTypeName: " + poiTypeName + " address: " + address + " districtCode: " + districtCode + " distance: " + distance + " phoneNumber: " +
                        phoneNumber + " gpsInfo: " + gpsInfo.toString() + " poiDefaultName:" + poiDefaultName + " isCustomPoi:" + isCustomPoi + " orderType:" + orderType + " poiNum:" + poiNum;
            } else {
                return "poiId: " + poiId + "poiName: " + poiName + "poiType: " + poiType + "poiTypeName: " + poiTypeName + "address: " + address + "districtCode: " + districtCode + "distance: " + distance + "phoneNumber: " +
                        phoneNumber + " poiDefaultName:" + poiDefaultName + " isCustomPoi:" + isCustomPoi + " orderType:" + orderType + " poiNum:" + poiNum;

            }
        }

        public static final Parcelable.Creator<PoiInfoObj> CREATOR = new Parcelable.Creator<PoiInfoObj>() {
            @Override
            public PoiInfoObj createFromParcel(Parcel in) {
                return readFromParcel(in);
            }

            @Override
            public PoiInfoObj[] newArray(int size) {
                return createArray(size);
            }

            // Reads fields in the order written by writeToParcel; a mismatch would shift every
            // following value.
            public PoiInfoObj readFromParcel(Parcel in) {
                PoiInfoObj result = new PoiInfoObj();
                result.poiId = in.readString();
                result.poiName = in.readString();
                result.poiType = in.readInt();
                result.poiTypeName = in.readString();
                result.address = in.readString();
                result.districtCode = in.readInt();
                result.distance = in.readInt();
                result.hotValue = in.readInt();
                result.phoneNumber = in.readString();
                result.gpsInfo = in.readParcelable(GpsInfoObj.class.getClassLoader());
                result.poiDefaultName = in.readString();
                result.isCustomPoi = in.readInt() == 1;
                result.orderType = in.readInt();
                result.poiNum = in.readInt();
                result.strDistrict = in.readString();
                result.strDianPingId = in.readString();
                return result;
            }

            public PoiInfoObj[] createArray(int size) {
                return new PoiInfoObj[size];
            }
        };
    }

    /**
     * A Wi-Fi access point reading made of its mac string and signal strength.
     */
    public static class WifiInfoObj implements Parcelable {

        public String mac = "";
        public int rssi = 0;

        public WifiInfoObj() {
        }

        /**
         * Stores the arguments as given, so a null mac is possible and isValid will then report
         * false.
         */
        public WifiInfoObj(String mac, int rssi) {
            this.mac = mac;
            this.rssi = rssi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            out.writeString(mac);
            out.writeInt(rssi);
        }

        @Override
        public String toString() {
            return "[wifimac=" + mac + ", rssi=" + rssi + "]";
        }

        /**
         * TextUtils.isEmpty covers both null and "", so only a non-empty mac counts as valid; rssi
         * is not checked.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(mac);
        }

        public static final Parcelable.Creator<WifiInfoObj> CREATOR = new Parcelable.Creator<WifiInfoObj>() {
            @Override
            public WifiInfoObj createFromParcel(Parcel in) {
                return readFromParcel(in);
            }

            @Override
            public WifiInfoObj[] newArray(int size) {
                return createArray(size);
            }

            // Reads mac then rssi into locals before building the object, matching the write
            // order.
            public WifiInfoObj readFromParcel(Parcel in) {
                String mac = in.readString();
                int channelrssi = in.readInt();
                WifiInfoObj result = new WifiInfoObj();
                result.mac = mac;
                result.rssi = channelrssi;
                return result;
            }

            public WifiInfoObj[] createArray(int size) {
                return new WifiInfoObj[size];
            }
        };
    }

    /**
     * A cell tower reading; equality and hashing use mcc, mnc, lac and cellId but not rssi.
     */
    public static class CellInfoObj implements Parcelable {

        public int mcc;
        public int mnc;
        public int lac;
        public int cellId;
        public int rssi;

        public CellInfoObj() {
        }

        /**
         * Arguments are assigned by position: ccid to mcc, ncid to mnc, ccell to lac, locationext
         * to cellId, channelrssi to rssi.
         */
        public CellInfoObj(int ccid, int ncid, int ccell, int locationext,
                           int channelrssi) {
            super();
            this.mcc = ccid;
            this.mnc = ncid;
            this.lac = ccell;
            this.cellId = locationext;
            this.rssi = channelrssi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            // With a null Parcel nothing is written and no exception is raised.
            if (out != null) {
                out.writeInt(mcc);
                out.writeInt(mnc);
                out.writeInt(lac);
                out.writeInt(cellId);
                out.writeInt(rssi);
            }
        }

        public static final Parcelable.Creator<CellInfoObj> CREATOR = new Parcelable.Creator<CellInfoObj>() {
            @Override
            public CellInfoObj createFromParcel(Parcel in) {
                return readFromParcel(in);
            }

            @Override
            public CellInfoObj[] newArray(int size) {
                return createArray(size);
            }

            public CellInfoObj[] createArray(int size) {
                return new CellInfoObj[size];
            }

            public CellInfoObj readFromParcel(Parcel in) {
                CellInfoObj celllocation = null;
                // A null Parcel yields a null result rather than an empty object.
                if (in != null) {
                    celllocation = new CellInfoObj();
                    celllocation.mcc = in.readInt();
                    celllocation.mnc = in.readInt();
                    celllocation.lac = in.readInt();
                    celllocation.cellId = in.readInt();
                    celllocation.rssi = in.readInt();
                }
                return celllocation;
            }
        };

        /**
         * Both lac and cellId must be strictly positive; for example lac 3 with cellId 0 is
         * invalid, and mcc, mnc and rssi play no part.
         */
        public boolean isValid() {
            return cellId > 0 && lac > 0;
        }

        /**
         * Leaves rssi out so it stays consistent with equals; each field adds minus its absolute
         * value, so values differing only in sign hash alike while equals still tells them apart.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Worked example with cellId 5, lac 3, mcc 1, mnc 2: -5-31 = -36, then 31*-36-3 =
            // -1119, then 31*-1119-1 = -34690, then 31*-34690-2 = -1075392.
            result = Math.abs(cellId) * -1 - prime * result;
            result = prime * result + Math.abs(lac) * -1;
            result = prime * result + Math.abs(mcc) * -1;
            result = prime * result + Math.abs(mnc) * -1;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof CellInfoObj))
                return false;
            CellInfoObj other = (CellInfoObj) obj;
            if (cellId != other.cellId)
                return false;
            if (lac != other.lac)
                return false;
            if (mcc != other.mcc)
                return false;
            if (mnc != other.mnc)
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "[cellId:" + cellId + ", lac:" + lac + ", mcc:" + mcc
                    + ", mnc:" + mnc + ", rssi:" + rssi + "]";
        }
    }

    /**
     * Current weather for a city plus an optional forecast list and a map of alarms keyed by
     * string.
     */
    public static class WeatherInfoObj implements Parcelable {

        public int iRet;
        public int iCityCode;
        public String strCityName;
        public String strDate;
        public int iHour;
        public int iWeather;
        public int iWind;
        public int iTempCurr;
        public int iTempMax;
        public int iTempMin;
        public int iHumidity;
        public String strSunriseTime;
        public String strSunsetTime;
        public String strPressure;
        public int iWindForce;
        public String strDeviceName;
        public int iPM2p5;
        public int iDayTime;
        public long iCacheTime;
        public String strUrl;
        public int iTimeUpdate;
        public ArrayList<WeatherForecastInfo> vecForecastInfo;
        public Map<String, WeatherAlarmInfo> mapAlarmInfo;

        /**
         * Strings start as "" and the list and map as null; readFromParcel relies on mapAlarmInfo
         * staying null when no alarm entries are read.
         */
        public WeatherInfoObj() {
            iRet = 0;
            iCityCode = 0;
            strCityName = "";
            strDate = "";
            iHour = 0;
            iWeather = 0;
            iWind = 0;
            iTempCurr = 0;
            iTempMax = 0;
            iTempMin = 0;
            iHumidity = 0;
            strSunriseTime = "";
            strSunsetTime = "";
            strPressure = "";
            iWindForce = 0;
            strDeviceName = "";
            iPM2p5 = 0;
            iDayTime = 0;
            iCacheTime = 0;
            strUrl = "";
            iTimeUpdate = 0;
            vecForecastInfo = null;
            mapAlarmInfo = null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            out.writeInt(iRet);
            out.writeInt(iCityCode);
            out.writeString(strCityName);
            out.writeString(strDate);
            out.writeInt(iHour);
            out.writeInt(iWeather);
            out.writeInt(iWind);
            out.writeInt(iTempCurr);
            out.writeInt(iTempMax);
            out.writeInt(iTempMin);
            out.writeInt(iHumidity);
            out.writeString(strSunriseTime);
            out.writeString(strSunsetTime);
            out.writeString(strPressure);
            out.writeInt(iWindForce);
            out.writeString(strDeviceName);
            out.writeInt(iPM2p5);
            out.writeInt(iDayTime);
            // The only long field; the reader must use readLong at the same point or every later
            // field is misaligned.
            out.writeLong(iCacheTime);
            out.writeString(strUrl);
            out.writeInt(iTimeUpdate);
            // Parcel's writeTypedList accepts a null list; the reader always supplies a fresh
            // ArrayList, so vecForecastInfo is non-null after reading.
            out.writeTypedList(vecForecastInfo);
            // The map is written as its size followed by key/value pairs; a null map is written as
            // a count of 0.
            if (mapAlarmInfo != null) {
                out.writeInt(mapAlarmInfo.size());
                Iterator iterator = mapAlarmInfo.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    out.writeString((String) entry.getKey());
                    // Each value goes through writeParcelable, which stores its class so the
                    // reader can look up WeatherAlarmInfo's CREATOR.
                    out.writeParcelable((WeatherAlarmInfo) entry.getValue(), flag);
                }
            } else {
                out.writeInt(0);
            }
        }

        public final static Parcelable.Creator<WeatherInfoObj> CREATOR = new Parcelable.Creator<WeatherInfoObj>() {
            @Override
            public WeatherInfoObj createFromParcel(Parcel in) {
                return readFromParcel(in);
            }

            @Override
            public WeatherInfoObj[] newArray(int size) {
                return createArray(size);
            }

            // Mirrors writeToParcel field by field; the map section comes last and is the only
            // part with error handling.
            public WeatherInfoObj readFromParcel(Parcel in) {
                WeatherInfoObj result = new WeatherInfoObj();
                result.iRet = in.readInt();
                result.iCityCode = in.readInt();
                result.strCityName = in.readString();
                result.strDate = in.readString();
                result.iHour = in.readInt();
                result.iWeather = in.readInt();
                result.iWind = in.readInt();
                result.iTempCurr = in.readInt();
                result.iTempMax = in.readInt();
                result.iTempMin = in.readInt();
                result.iHumidity = in.readInt();
                result.strSunriseTime = in.readString();
                result.strSunsetTime = in.readString();
                result.strPressure = in.readString();
                result.iWindForce = in.readInt();
                result.strDeviceName = in.readString();
                result.iPM2p5 = in.readInt();
                result.iDayTime = in.readInt();
                result.iCacheTime = in.readLong();
                result.strUrl = in.readString();
                result.iTimeUpdate = in.readInt();
                result.vecForecastInfo = new ArrayList<WeatherForecastInfo>();
                in.readTypedList(
                        result.vecForecastInfo,
                        WeatherForecastInfo.CREATOR);
                // A count of 0 leaves mapAlarmInfo null, so both a null map and an empty map read
                // back as null.
                int count = in.readInt();
                if (count > 0) {
                    Map<String, WeatherAlarmInfo> map = new HashMap<String, WeatherAlarmInfo>();
                    for (int i = 0; i < count; ++i) {
                        try {
                            String key = in.readString();
                            // Only non-empty keys enter the map; a repeated key replaces the
                            // earlier value in the HashMap.
                            if (key != null && key.length() != 0) {
                                // Uses this class's loader to resolve the stored alarm class
                                // before casting the result to WeatherAlarmInfo.
                                Parcelable val = in
                                        .readParcelable(WeatherInfoObj.class
                                                .getClassLoader());
                                map.put(key, val != null ? (WeatherAlarmInfo) val
                                        : null);
                            }
                        } catch (Throwable e) {
                            // Any failure while reading an entry is logged with the expected count
                            // and stops the loop, keeping the entries already read.
                            LbsLog.e("LbsData",
                                    "create WeatherInfoObj error. size:" + count,
                                    e);
                            break;
                        }
                    }
                    // Assigned even after an early break, so a partly read map is still exposed.
                    result.mapAlarmInfo = map;
                }
                return result;
            }

            public WeatherInfoObj[] createArray(int size) {
                return new WeatherInfoObj[size];
            }
        };
    }
}
