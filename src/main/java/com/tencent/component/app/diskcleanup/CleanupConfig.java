package com.tencent.component.app.diskcleanup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The file types one cleaner watches, how often it may clean (ms) and the total size (bytes) under
 * which it goes on to report disk usage.
 */
public class CleanupConfig implements Serializable {

    private final ArrayList<FileType> files = new ArrayList<FileType>();
    private long fileSizeMax;
    private long cleanFreq;

    public void addFileType(FileType fileType) {
        files.add(fileType);
    }

    public List<FileType> getFiles() {
        return files;
    }

    public long getFileSizeMax() {
        return fileSizeMax;
    }

    public void setFileSizeMax(long fileSizeMax) {
        this.fileSizeMax = fileSizeMax;
    }

    public long getCleanFreq() {
        return cleanFreq;
    }

    public void setCleanFreq(long cleanFreq) {
        this.cleanFreq = cleanFreq;
    }
}
