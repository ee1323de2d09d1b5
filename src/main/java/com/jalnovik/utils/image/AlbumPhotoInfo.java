package com.jalnovik.utils.image;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of a network album picked for posting; networkUrl is where it can be fetched.
 */
public class AlbumPhotoInfo implements Parcelable {
    public String networkUrl;

    public static final Parcelable.Creator<AlbumPhotoInfo> CREATOR = new Parcelable.Creator<AlbumPhotoInfo>() {
        @Override
        public AlbumPhotoInfo createFromParcel(Parcel in) {
            AlbumPhotoInfo info = new AlbumPhotoInfo();
            info.networkUrl = in.readString();
            return info;
        }

        @Override
        public AlbumPhotoInfo[] newArray(int size) {
            return new AlbumPhotoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(networkUrl);
    }
}
