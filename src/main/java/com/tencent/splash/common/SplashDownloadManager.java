package com.tencent.splash.common;

import android.text.TextUtils;

import com.tencent.splash.INetwork;
import com.tencent.splash.SplashEnv;

import java.io.File;

/**
 * Local files of splash pictures, gifs (types 0, 1) and videos (type 2). The host's downloader
 * config names a file when it keeps one; otherwise the file lives in the splash download folder.
 */
public class SplashDownloadManager {
    private static final SplashDownloadManager instance = new SplashDownloadManager();

    public static SplashDownloadManager getInstance() {
        return instance;
    }

    public File getFile(String url, int type) {
        if (TextUtils.isEmpty(url) || SplashEnv.a() == null) {
            return null;
        }
        INetwork.IDownloaderConfig config = SplashEnv.getDownloaderConfig();
        String path = config != null ? config.getLocalPath(url, type) : null;
        return path != null ? new File(path) : new File(getDir(), type + "_" + Integer.toHexString(url.hashCode()));
    }

    public void download(String url, String path, INetwork.IDownloaderListener listener, int type) {
        INetwork network = SplashEnv.getNetwork();
        if (TextUtils.isEmpty(url) || network == null) {
            return;
        }
        SplashLog.info("SplashDownloadManager", "download " + url + " to " + path);
        network.download(url, path, listener, type);
    }

    public void clear() {
        File[] files = SplashEnv.a() != null ? getDir().listFiles() : null;
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File getDir() {
        File dir = new File(SplashUtils.a(SplashEnv.a(), true), "splash_download");
        dir.mkdirs();
        return dir;
    }
}
