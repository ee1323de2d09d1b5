package com.jalnovik.proxy.browser;

import com.jalnovik.app.Qzone;
import com.jalnovik.proxy.browser.util.QZoneHttpDownloadUtil;
import com.jalnovik.proxy.browser.util.SHA1Util;
import com.tencent.component.biz.common.offline.QLog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * The offline resource cache: a page's _offline=1 resource is kept in cache/offline_cache under the
 * SHA-1 of its fetched URL, its headers beside it (.headers).
 */
public class QzoneOfflineCacheHelper {
    private static final String TAG = "QzoneOfflineCacheHelper";
    private static final Set<String> sLoading = new HashSet<>();

    /** The resource's cache file; when absent and download is set, a fetch into it starts in the background. */
    public static File getCacheFile(final String url, final String origin, boolean download) {
        String key = SHA1Util.sha1Hex(QzoneOfflinePluginHelper.processUrl(url).getBytes());
        final File file = new File(Qzone.getContext().getCacheDir(), "offline_cache/" + key);
        if (download && !file.exists() && add(key)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File tmp = new File(file.getPath() + ".tmp");
                    int result = QZoneHttpDownloadUtil.downloadFile(url, tmp, origin, 1);
                    if (result == 0) {
                        new File(tmp.getPath() + ".headers").renameTo(new File(file.getPath() + ".headers"));
                        tmp.renameTo(file);
                    }
                    QLog.i(TAG, 2, "offline resource " + url + " download result " + result);
                    synchronized (sLoading) {
                        sLoading.remove(file.getName());
                    }
                }
            }, TAG).start();
        }
        return file;
    }

    private static boolean add(String key) {
        synchronized (sLoading) {
            return sLoading.add(key);
        }
    }

    public static boolean isCacheDownloaded(String url) {
        File file = getCacheFile(url, null, false);
        return file.isFile() && file.length() > 0;
    }
}
