package com.tencent.component.media;

/**
 * One photo or video of the device's media store.
 */
public class LocalMediaInfo {
    public long _id;
    public String path;
    public String mMimeType;
    public long fileSize;
    public long addedDate;
    public long modifiedDate;
    public int mediaWidth;
    public int mediaHeight;
    public int orientation;
    /** Milliseconds; 0 for photos. */
    public long mDuration;
}
