/*
 * Extends a local image record with an optional album photo description that travels through a
 * Parcel after the inherited fields. The Creator rebuilds an instance in the same order
 * writeToParcel writes it, and getOriPath prefers the photo's network URL over the inherited path.
 */
package com.jalnovik.utils.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

public class NetworkImageInfo extends LocalImageInfo {
    public static final Parcelable.Creator<NetworkImageInfo> CREATOR = new Parcelable.Creator<NetworkImageInfo>() {
        {
            Zygote.class.getName();
        }

        @Override
        public NetworkImageInfo createFromParcel(Parcel source) {
            NetworkImageInfo info = new NetworkImageInfo();
            info.readFrom(source);
            // The photo is written after the base fields, so it must be read after readFrom;
            // swapping these steps would misalign the stream.
            info.mPicInfo = (AlbumPhotoInfo) source.readParcelable(getClass().getClassLoader());
            return info;
        }

        @Override
        public NetworkImageInfo[] newArray(int size) {
            // A negative size yields null instead of throwing.
            return size < 0 ? null : new NetworkImageInfo[size];
        }
    };
    private AlbumPhotoInfo mPicInfo;

    public NetworkImageInfo() {
        Zygote.class.getName();
    }

    public NetworkImageInfo(String path) {
        Zygote.class.getName();
        this.mPath = path;
    }

    public void setPicInfo(AlbumPhotoInfo picInfo) {
        this.mPicInfo = picInfo;
    }

    public AlbumPhotoInfo getPicInfo() {
        return this.mPicInfo;
    }

    public String getOriPath() {
        // Falls back to the inherited path when there is no photo or its URL is null or empty.
        if (this.mPicInfo == null || TextUtils.isEmpty(this.mPicInfo.networkUrl)) {
            return super.getPath();
        }
        return this.mPicInfo.networkUrl;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A null photo is written as a null marker, so createFromParcel restores mPicInfo as null.
        out.writeParcelable(this.mPicInfo, flags);
    }
}
