/*
 * Reports whether external storage is mounted and how many kilobytes are free on it or under a
 * fixed app-data directory. Any exception yields false or 0 instead of propagating.
 */
package com.jalnovik.utils;

import android.os.Environment;
import android.os.StatFs;

public class SystemUtil {
    public static String logTag = "SystemUtil";

    public static boolean isExternalStorageMounted() {
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED.
            return Environment.getExternalStorageState().equals("mounted");
        } catch (Exception e) {
            

            return false;
        }
    }

    public static long getExternalStorageAvailableKb() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // The product is computed as a long, which avoids int overflow: 1,000,000 free blocks
            // of 4096 bytes is 4,096,000,000 bytes, or 4,000,000 KB.
            long availableBytes = availableBlocks * blockSize;
            return availableBytes / 1024L;
        } catch (Exception e) {
            
        }
        return 0L;
    }
    
    public static long getQqFilesAvailableKb() {
        try {
            StatFs stat = new StatFs("/data/data/com.tencent.mobileqq/files/");
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            long availableBytes = availableBlocks * blockSize;
            return availableBytes / 1024L;
        } catch (Exception e) {
            
        }
        return 0L;
    }
}
