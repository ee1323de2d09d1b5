package com.jalnovik.app.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place attached to a post sent through the API binder.
 */
public class PoiInfo implements Parcelable {
    public String poiId;
    public String poiName;
    public String address;

    public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
        @Override
        public PoiInfo createFromParcel(Parcel in) {
            PoiInfo poi = new PoiInfo();
            poi.poiId = in.readString();
            poi.poiName = in.readString();
            poi.address = in.readString();
            return poi;
        }

        @Override
        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(poiId);
        out.writeString(poiName);
        out.writeString(address);
    }
}
