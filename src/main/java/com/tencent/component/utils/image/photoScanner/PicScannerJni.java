/*
 * Native scanning entry points: a directory's cover and count, file modification times, inodes,
 * image directory lists, and the images inside one directory.
 */
package com.tencent.component.utils.image.photoScanner;

import java.util.ArrayList;

public class PicScannerJni {
    public static boolean bLoadScuccess = false;

    public static native FileInfo getCoverAndCount(String dirPath);

    public static native long getFileLastModifiedTime(String path);

    public static native long getInode(String path);

    public static native ArrayList<FileInfo> scanImageDirs(String rootPath, boolean recursive);

    public static native ArrayList<FileInfo> scanImages(String dirPath);
}
