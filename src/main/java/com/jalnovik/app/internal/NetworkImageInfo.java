/*
 * Local image entry that can also carry an AlbumPhotoInfo for a network photo. Its Parcel form is
 * the LocalImageInfo fields followed by the AlbumPhotoInfo, written by writeToParcel and read back
 * in the same order by CREATOR.
 */
package com.jalnovik.app.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnovik.utils.image.AlbumPhotoInfo;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

public class NetworkImageInfo extends LocalImageInfo {

    public static final Parcelable.Creator<NetworkImageInfo> CREATOR = new Parcelable.Creator<NetworkImageInfo>() {
        {
            Zygote.class.getName();
        }

        @Override
        public NetworkImageInfo[] newArray(int i) {
            return new NetworkImageInfo[i];
        }


        @Override
        public NetworkImageInfo createFromParcel(Parcel parcel) {
            // Starts from the no-argument constructor, then fills inherited fields through
            // readFrom before reading mPicInfo; swapping these steps would misread the stream.
            NetworkImageInfo i = new NetworkImageInfo();
            i.readFrom(parcel);
            // A null written by writeParcelable comes back as null here.
            i.mPicInfo = (AlbumPhotoInfo) parcel.readParcelable(getClass().getClassLoader());
            return i;
        }
    };
    private AlbumPhotoInfo mPicInfo;

    public NetworkImageInfo()
    {
        Zygote.class.getName();
    }

    /**
     * Sets only the inherited path; mPicInfo stays null until setPicInfo is called.
     */
    public NetworkImageInfo(String path)
    {
        Zygote.class.getName();
        mPath = path;
    }

    public void setPicInfo(AlbumPhotoInfo photoInfo) {
        mPicInfo = photoInfo;
    }

    public AlbumPhotoInfo getPicInfo() {
        return mPicInfo;
    }

    /**
     * Prefers the photo's networkUrl when mPicInfo exists and the URL is non-empty; otherwise
     * falls back to the local path, e.g. a null mPicInfo returns getPath().
     */
    public String getOriPath() {
        if (mPicInfo != null && !TextUtils.isEmpty(mPicInfo.networkUrl))
            return mPicInfo.networkUrl;
        else
            return super.getPath();
    }

    @Override
    public void writeToParcel(Parcel output, int flag)
    {
        // Superclass fields go first so CREATOR can read them with readFrom before the photo info.
        super.writeToParcel(output, flag);
        output.writeParcelable(this.mPicInfo, flag);
    }
}
