package com.tencent.h.library;

import java.io.Serializable;

/** A hook library of the config: file name, md5 and download url. Equal by file name. */
public class LibraryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String fileName;
    private final String md5;
    private final String url;

    public LibraryInfo(String fileName, String md5, String url) {
        this.fileName = fileName;
        this.md5 = md5;
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LibraryInfo && (fileName == null ? ((LibraryInfo) o).fileName == null : fileName.equals(((LibraryInfo) o).fileName));
    }

    @Override
    public int hashCode() {
        return fileName == null ? 0 : fileName.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryInfo{" + fileName + ", " + md5 + ", " + url + "}";
    }
}
