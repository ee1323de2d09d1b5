package cooperation.qzone.util;

import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.DownloaderFactory;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.Downloader;

import java.io.File;

/**
 * The album marker's native library (libmultiLabel.so): kept in the app's files once downloaded
 * from the URL configured under PhotoView/AlbumMarkerSoUrl.
 */
public class AlbumMarkerFileLoaderUtil {
    private static final AlbumMarkerFileLoaderUtil instance = new AlbumMarkerFileLoaderUtil();

    public static AlbumMarkerFileLoaderUtil getInstance() {
        return instance;
    }

    private static File soFile() {
        return new File(Qzone.getContext().getFilesDir(), "albummarker" + File.separator + "libmultiLabel.so");
    }

    /** The library's path, or null while it has not been downloaded. */
    public static String getSoPath() {
        File so = soFile();
        return so.isFile() ? so.getAbsolutePath() : null;
    }

    public static void startDownload() {
        String url = QzoneConfig.getInstance().getConfig("PhotoView", "AlbumMarkerSoUrl", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloaderFactory.getInstance().getCommonDownloader().download(url, soFile().getAbsolutePath(), new Downloader.DownloadListener() {
            @Override
            public void onDownloadCanceled(String url) {
            }

            @Override
            public void onDownloadFailed(String url, DownloadResult result) {
                QZLog.w("AlbumMarkerFileLoaderUtil", "download failed: " + url);
            }

            @Override
            public void onDownloadSucceed(String url, DownloadResult result) {
                QZLog.i("AlbumMarkerFileLoaderUtil", "downloaded " + url);
            }

            @Override
            public void onDownloadProgress(String url, long totalSize, float progress) {
            }
        });
    }
}
