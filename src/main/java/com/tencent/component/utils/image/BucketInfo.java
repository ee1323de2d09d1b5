package com.tencent.component.utils.image;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media-store bucket (album folder): id, name, cover image and image count. Equal by id.
 */
public class BucketInfo implements Parcelable {

    private static final char SEPARATOR = '|';

    private final String mId;
    private final String mName;
    private String mCoverPath;
    private long mCoverDate;
    private int mImageCount;

    public BucketInfo(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setCover(String path, long date) {
        mCoverPath = path;
        mCoverDate = date;
    }

    public long getCoverDate() {
        return mCoverDate;
    }

    public void setImageCount(int count) {
        mImageCount = count;
    }

    public int getImageCount() {
        return mImageCount;
    }

    /**
     * "id|name", read back by fromString.
     */
    public String toCacheString() {
        return mId + SEPARATOR + mName;
    }

    /**
     * Null when the text was not made by toCacheString.
     */
    public static BucketInfo fromString(String text) {
        int index = text == null ? -1 : text.indexOf(SEPARATOR);
        return index <= 0 ? null : new BucketInfo(text.substring(0, index), text.substring(index + 1));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BucketInfo && mId != null && mId.equals(((BucketInfo) o).mId);
    }

    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mId);
        out.writeString(mName);
        out.writeString(mCoverPath);
        out.writeLong(mCoverDate);
        out.writeInt(mImageCount);
    }

    public static final Parcelable.Creator<BucketInfo> CREATOR = new Parcelable.Creator<BucketInfo>() {
        @Override
        public BucketInfo createFromParcel(Parcel in) {
            BucketInfo bucket = new BucketInfo(in.readString(), in.readString());
            bucket.setCover(in.readString(), in.readLong());
            bucket.mImageCount = in.readInt();
            return bucket;
        }

        @Override
        public BucketInfo[] newArray(int size) {
            return new BucketInfo[size];
        }
    };
}
