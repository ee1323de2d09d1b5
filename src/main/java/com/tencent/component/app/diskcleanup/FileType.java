package com.tencent.component.app.diskcleanup;

import java.io.Serializable;

/**
 * One kind of cached file: the files ending in suffix (no dot at all when empty) under dir.
 * Reaching fileSizeMax bytes or fileCountMax files triggers a cleanup down to the target values.
 * fileSize and fileCount hold the last measured totals.
 */
public class FileType implements Cloneable, Serializable {

    private final String name;
    private final String dir;
    private final long fileSizeMax;
    private final long fileSizeTarget;
    private final int fileCountMax;
    private final int fileCountTarget;
    private final boolean external;
    private final String suffix;
    private final transient CleanupStrategy strategy;
    private long fileSize;
    private int fileCount;

    public FileType(String name, String dir, long fileSizeMax, long fileSizeTarget, int fileCountMax, int fileCountTarget,
            boolean external, String suffix, CleanupStrategy strategy) {
        this.name = name;
        this.dir = dir;
        this.fileSizeMax = fileSizeMax;
        this.fileSizeTarget = fileSizeTarget;
        this.fileCountMax = fileCountMax;
        this.fileCountTarget = fileCountTarget;
        this.external = external;
        this.suffix = suffix;
        this.strategy = strategy;
    }

    /** Runs the strategy; false without one. */
    public boolean cleanup() {
        return strategy != null && strategy.cleanup(this);
    }

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }

    public String getSuffix() {
        return suffix;
    }

    public long getFileSizeMax() {
        return fileSizeMax;
    }

    public long getFileSizeTarget() {
        return fileSizeTarget;
    }

    public int getFileCountMax() {
        return fileCountMax;
    }

    public int getFileCountTarget() {
        return fileCountTarget;
    }

    public boolean isExternal() {
        return external;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "FileType[" + name + ", dir=" + dir + ", size=" + fileSize + "/" + fileSizeMax + "->" + fileSizeTarget
                + ", count=" + fileCount + "/" + fileCountMax + "->" + fileCountTarget + "]";
    }
}
