/*
 * Mutable record for one scanned directory or image: its path, size, modification time, whether a
 * directory holds images, its image count and the path of its cover image.
 */
package com.tencent.component.utils.image.photoScanner;

public class FileInfo {

    /**
     * 目录一定包含的图片类型
     */
    public final static int HAS_IMAGE_TYPE = 0x1;
    /**
     * 目录不一定包含的图片类型
     */
    public final static int NO_IMAGE_TYPE = 0x0;
    
    
    private String mFilePath;
    private long mLastModifyTime;
    private long mFileSize;
    private int mType;
    private int mCount;
    /**
     * Starts empty, the same value updateImageDirs stores when a directory has no images.
     */
    private String mThumbPath = "";
    
    /**
     * Compares paths only. If this object's path is null, it equals nothing, not even itself.
     */
    public boolean equals(FileInfo o) {
    	if (o == null || mFilePath == null) {
    		return false;
    	}
    	
    	return mFilePath.equals(o.mFilePath);
    }
    
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setFileSize(long size) {
        mFileSize = size;
    }

    public void setModTime(long time) {
        mLastModifyTime = time;
    }

    public String getFilePath() {
        return mFilePath;
    }
    
    public void setThumbPath(String thumbPath) {
        mThumbPath = thumbPath;
    }

    public void setType(int type) {
        mType = type;
    }
    
    public void setImageCount(int count) {
        mCount = count;
    }

    public int getType() {
        return mType;
    }
    
    public long getFileSize() {
        return mFileSize;
    }

    public long getLastModTime() {
        return mLastModifyTime;
    }
    
    public String getThumbPath() {
        return mThumbPath;
    }
    
    public int getImageCount() {
        return mCount;
    }
}
