package com.tencent.component.utils.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.component.media.LocalMediaInfo;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * A local image or video file: path, name, date, size and location. Equal by path. The media
 * info of a video is not parceled.
 */
public class LocalImageInfo implements Parcelable {

    public static class InvalidImageException extends Exception {
        public InvalidImageException(String message) {
            super(message);
        }
    }

    protected String mPath;
    private String mName;
    private long mDate;
    private long mSize;
    private long mCapturedDate;
    private GpsInfo mGpsInfo;
    public boolean mIsVideo;
    public boolean mIsTempGif;
    public ArrayList<String> mTempGifPaths;
    public LocalMediaInfo mMediaInfo;

    public LocalImageInfo() {
    }

    /**
     * Reads name, date and size from the file; throws when it is no existing file.
     */
    public LocalImageInfo(String path) throws InvalidImageException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new InvalidImageException("not a file: " + path);
        }
        mPath = path;
        mName = file.getName();
        mDate = file.lastModified();
        mSize = file.length();
    }

    /**
     * Null instead of an exception when the path is no existing file.
     */
    public static LocalImageInfo create(String path) {
        try {
            return new LocalImageInfo(path);
        } catch (InvalidImageException e) {
            return null;
        }
    }

    public static LocalImageInfo convertFromLocalMediaInfo(LocalMediaInfo info) {
        if (info == null || info.path == null) {
            return null;
        }
        LocalImageInfo image = new LocalImageInfo();
        File file = new File(info.path);
        image.mPath = info.path;
        image.mName = file.getName();
        image.mDate = file.lastModified();
        image.mSize = info.fileSize;
        String mimeType = URLConnection.guessContentTypeFromName(info.path);
        image.mIsVideo = mimeType != null && mimeType.startsWith("video/");
        image.mMediaInfo = info;
        return image;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setName(String name) {
        mName = name;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public void setSize(long size) {
        mSize = size;
    }

    /**
     * The time the picture was taken, for images whose EXIF data lacks it.
     */
    public void setCapturedDate(long capturedDate) {
        mCapturedDate = capturedDate;
    }

    public GpsInfo getGpsInfo() {
        return mGpsInfo;
    }

    public void setGpsInfo(GpsInfo gpsInfo) {
        mGpsInfo = gpsInfo;
    }

    public boolean isVideo() {
        return mIsVideo;
    }

    public LocalMediaInfo getLocalMediaInfo() {
        return mMediaInfo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalImageInfo && mPath != null && mPath.equals(((LocalImageInfo) o).mPath);
    }

    @Override
    public int hashCode() {
        return mPath == null ? 0 : mPath.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPath);
        out.writeString(mName);
        out.writeLong(mDate);
        out.writeLong(mSize);
        out.writeLong(mCapturedDate);
        out.writeParcelable(mGpsInfo, flags);
        out.writeInt(mIsVideo ? 1 : 0);
        out.writeInt(mIsTempGif ? 1 : 0);
        out.writeStringList(mTempGifPaths);
    }

    /**
     * Reads the fields writeToParcel wrote, in the same order.
     */
    protected void readFrom(Parcel in) {
        mPath = in.readString();
        mName = in.readString();
        mDate = in.readLong();
        mSize = in.readLong();
        mCapturedDate = in.readLong();
        mGpsInfo = in.readParcelable(GpsInfo.class.getClassLoader());
        mIsVideo = in.readInt() != 0;
        mIsTempGif = in.readInt() != 0;
        mTempGifPaths = in.createStringArrayList();
    }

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
