/*
 * Holds latitude, longitude and altitude as floats and passes them through a Parcel as three
 * floats in that fixed order.
 */
package com.tencent.component.utils.image;

import android.os.Parcel;
import android.os.Parcelable;

public class GpsInfo implements Parcelable {
    public float latitude;
    public float longtitude;
    public float altitude;

    /**
     * Altitude defaults to 0 when only a position is given.
     */
    public GpsInfo(float lat, float lng) {
        this(lat, lng, 0.0f);
    }

    public GpsInfo(float lat, float lng, float alt) {
        latitude = lat;
        longtitude = lng;
        altitude = alt;
    }

    public GpsInfo(Parcel in) {
        latitude = in.readFloat();
        longtitude = in.readFloat();
        altitude = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(latitude);
        dest.writeFloat(longtitude);
        dest.writeFloat(altitude);
    }

    @Override
    public String toString() {
        return "lat: " + latitude + ",lon: " + longtitude + ",alt: " + altitude + ",gpsType: ";
    }

    public static final Parcelable.Creator<GpsInfo> CREATOR = new Parcelable.Creator<GpsInfo>() {
        // Reads the three floats in the order writeToParcel writes them, the same as the Parcel
        // constructor does; a change to the field order must be made in all three places.
        public GpsInfo createFromParcel(Parcel in) {
            float lat = in.readFloat();
            float lon = in.readFloat();
            float alt = in.readFloat();
            return new GpsInfo(lat, lon, alt);
        }

        public GpsInfo[] newArray(int size) {
            return new GpsInfo[size];
        }
    };
}
