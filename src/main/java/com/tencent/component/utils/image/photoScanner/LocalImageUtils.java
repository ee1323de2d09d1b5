/*
 * Static helpers that expose the local image cache to callers. Each query or scan call fetches the
 * LocalImageCacheManager singleton for the context and delegates to it, turning cached directory
 * records into BucketInfo objects. getPhotoItems skips the cache and scans one directory through
 * the native scanner, returning LocalImageInfo entries newest first. Bucket ids are derived from
 * directory paths by getBucketID.
 */
package com.tencent.component.utils.image.photoScanner;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.tencent.component.utils.image.BucketInfo;
import com.tencent.component.utils.image.LocalImageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalImageUtils {
    public static final String TAG = "LocalImageUtils";
    // Orders files newest first
    public static Comparator<FileInfo> sFileInfoComparator = new Comparator<FileInfo>() {
        @Override
        public int compare(FileInfo info1, FileInfo info2) {
            long time1 = info1.getLastModTime();
            long time2 = info2.getLastModTime();
            // Negates the ascending comparison: with time1 200 and time2 100 the inner result is
            // 1, negated to -1, so 200 sorts first.
            return -(time1 < time2 ? -1 : (time1 == time2 ? 0 : 1));
        }
    };

    /**
     * Returns null when external storage is not mounted. Otherwise it returns one BucketInfo per
     * cached directory, with an id from getBucketID and a name from FriendlyAlbumDisplayName.
     */
    public static List<BucketInfo> queryBucketsSync(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }

        List<BucketInfo> dirs = new ArrayList<BucketInfo>();
        LocalImageCacheManager cacheManager = LocalImageCacheManager.getInstance(context);
        ArrayList<FileInfo> infos = cacheManager.getImageDirsFromDb();
        for (int i = 0; i < infos.size(); i++) {
            FileInfo info = infos.get(i);
            String path = info.getFilePath();
            BucketInfo dir = new BucketInfo(getBucketID(path), FriendlyAlbumDisplayName.getFriendlyAlbumName(path));
            dir.setCover(info.getThumbPath(), info.getLastModTime());
            dir.setImageCount(info.getImageCount());
            dirs.add(dir);
        }
        return dirs;
    }

    public static boolean isNeedToForceScan(Context context) {
        LocalImageCacheManager mgr = LocalImageCacheManager.getInstance(context);
        return mgr.isNeedToForceScan();
    }

    public static boolean isNeedToScanAll(Context context, boolean deleteExisting) {
        LocalImageCacheManager mgr = LocalImageCacheManager.getInstance(context);
        return mgr.isNeedToScanAll(deleteExisting);
    }


    /**
     * Returns false without starting anything when no external storage path is found; true only
     * means the scan was handed to the manager.
     */
    public static boolean scanAllDirAsync(Context context, LocalImageCacheManager.OnImageScanListener listener) {
        ArrayList<String> paths = ExternalStorageManager.getExternalStorage(context);
        if (paths == null || paths.size() <= 0) {
            return false;
        }
        LocalImageCacheManager mgr = LocalImageCacheManager.getInstance(context);
        mgr.startAllScan(paths, listener);
        return true;
    }

    public static void updateAllDirAsync(Context context, LocalImageCacheManager.OnImageScanListener listener) {
        ArrayList<String> paths = ExternalStorageManager.getExternalStorage(context);
        LocalImageCacheManager mgr = LocalImageCacheManager.getInstance(context);
        mgr.startUpdate(paths, listener);
    }

    public static Cursor queryImageCursor(Context context, BucketInfo bucket) {
        if (bucket == null) {
            return null;
        }
        String id = bucket.getId();
        return queryImageCursor(context, id);
    }

    /**
     * A null or empty id returns null before the manager is touched.
     */
    public static Cursor queryImageCursor(Context context, String id) {
        if ((id == null) || (id.length() <= 0)) {
            return null;
        }
        LocalImageCacheManager mgr = LocalImageCacheManager.getInstance(context);
        return mgr.queryImageCursor(id);
    }

    public static Cursor queryLatestImageCursor(Context context, int limit) {
        // Uses 20480 as the minimum _size.
        return queryLatestImageCursor(context, limit, 20480);
    }

    public static Cursor queryLatestImageCursor(Context context, int limit, int minSize) {
        LocalImageCacheManager mgr = LocalImageCacheManager.getInstance(context);
        return mgr.queryLastestImageCursor(limit, minSize);
    }

    /**
     * Returns null when the native scan throws an Exception or yields null. Otherwise the scanned
     * list is sorted in place and returned newest first.
     */
    public static ArrayList<LocalImageInfo> getPhotoItems(String path) {
        ArrayList<FileInfo> files = null;
        ArrayList<LocalImageInfo> results = null;
        try {
            files = PicScannerJni.scanImages(path);
        } catch (Exception e) {

        }
        if(files != null) {

            sortFileInfoArray(files);
            results = new ArrayList<LocalImageInfo>();
            for (FileInfo file : files) {
                LocalImageInfo info = new LocalImageInfo();
                info.setPath(file.getFilePath());
                info.setName(FriendlyAlbumDisplayName.getFileTitle(file.getFilePath()));
                info.setDate(file.getLastModTime());
                info.setSize(file.getFileSize());
                results.add(info);
            }
        }

        return results;
    }


    /**
     * Returns the index of the first entry with the largest modification time, or -1 for null or
     * empty input. With times 5, 9, 9 it returns 1; if no time exceeds 0, it returns 0.
     */
    public static int getNewestFile(List<FileInfo> arrayList) {
        if(arrayList == null || arrayList.isEmpty()) {
           return -1;
        } else {
            int index = 0;
            long modTime = 0L;
            for (int i = 0; i < arrayList.size(); i++){
                FileInfo info =  arrayList.get(i);
                if(modTime < info.getLastModTime()) {
                    modTime = info.getLastModTime();
                    index = i;
                }
            }
            return index;
        }
    }

    public static void sortFileInfoArray(List<FileInfo> arrayList){
        if(arrayList != null && arrayList.size() != 0)
            Collections.sort(arrayList, sFileInfoComparator);
    }

    /**
     * Paths that differ only in case share an id: "A" lower-cases to "a", whose hashCode 97 gives
     * "97". Different paths can also collide, since String.hashCode is only 32 bits.
     */
    public static String getBucketID(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

}
