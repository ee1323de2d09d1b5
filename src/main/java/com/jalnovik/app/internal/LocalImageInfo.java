package com.jalnovik.app.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local photo sent through the API binder; the fields are the component library's.
 */
public class LocalImageInfo extends com.tencent.component.utils.image.LocalImageInfo {

    public static final Parcelable.Creator<LocalImageInfo> CREATOR = new Parcelable.Creator<LocalImageInfo>() {
        @Override
        public LocalImageInfo createFromParcel(Parcel in) {
            LocalImageInfo info = new LocalImageInfo();
            info.readFrom(in);
            return info;
        }

        @Override
        public LocalImageInfo[] newArray(int size) {
            return new LocalImageInfo[size];
        }
    };
}
