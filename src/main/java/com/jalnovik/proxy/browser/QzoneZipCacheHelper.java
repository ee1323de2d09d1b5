package com.jalnovik.proxy.browser;

import android.net.Uri;

import com.jalnovik.app.Qzone;
import com.tencent.component.biz.common.offline.HtmlOffline;
import com.tencent.component.biz.common.offline.QLog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Image zips a page preloads (QzoneData.PreDownloadZip): a business's zip is unzipped into
 * cache/offline_zip/&lt;business&gt;/&lt;dir&gt;/, and an image URL whose path ends in
 * &lt;business&gt;/&lt;dir&gt;/&lt;name&gt; of such a directory is served from there.
 */
public class QzoneZipCacheHelper {
    private static final String TAG = "QzoneZipCacheHelper";

    public interface CallBack {
        void onDownloadResult(boolean isExist);

        void onResultWithMessage(boolean isExist, String message);
    }

    private static File getDir(String business, String dir) {
        return new File(Qzone.getContext().getCacheDir(), "offline_zip/" + business + "/" + dir);
    }

    public static boolean isZipImageUrl(String url) {
        return getZipImageFile(url) != null;
    }

    /** The unzipped file the URL names, or null when its path does not end in an unzipped business/dir/name. */
    public static File getZipImageFile(String url) {
        List<String> segments = Uri.parse(url).getPathSegments();
        int n = segments.size();
        if (n < 3) {
            return null;
        }
        for (int i = n - 3; i < n; i++) {
            String segment = segments.get(i);
            if (segment.equals(".") || segment.equals("..") || segment.contains("/") || segment.contains("\\")) {
                return null;
            }
        }
        File file = new File(getDir(segments.get(n - 3), segments.get(n - 2)), segments.get(n - 1));
        return file.isFile() ? file : null;
    }

    /**
     * True when the business/dir already holds count files. Otherwise downloads and unzips the zip
     * in the background, tells callBack how that ended and returns false.
     */
    public static boolean preDownloadZip(final String zipUrl, String business, String dir, int count, final CallBack callBack) {
        final File target = getDir(business, dir);
        String[] names = target.list();
        if (names != null && names.length >= count) {
            return true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean loaded = false;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(zipUrl).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        HtmlOffline.unzip(connection.getInputStream(), target);
                        loaded = true;
                    }
                } catch (IOException e) {
                    QLog.e(TAG, 1, "zip " + zipUrl + " not loaded", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (callBack != null) {
                    callBack.onDownloadResult(loaded);
                }
            }
        }, TAG).start();
        return false;
    }

    public static String[] getImageNameList(String business, String dir) {
        return getDir(business, dir).list();
    }
}
