package com.tencent.component.network.downloader;

import android.content.Context;

import com.tencent.component.network.downloader.strategy.IPConfigStrategy;
import com.tencent.component.network.downloader.strategy.KeepAliveStrategy;
import com.tencent.component.network.downloader.strategy.PortConfigStrategy;

/**
 * Downloads URLs into files and reports to listeners (on the download thread).
 */
public abstract class Downloader {
    protected final Context mContext;
    protected final String mName;
    protected volatile IPConfigStrategy pDirectIPConfigStrategy;
    protected volatile IPConfigStrategy pBackupIPConfigStrategy;
    protected volatile PortConfigStrategy pPortConfigStrategy;
    protected volatile KeepAliveStrategy pKeepAliveStrategy;

    public interface DownloadListener {
        void onDownloadCanceled(String url);

        void onDownloadFailed(String url, DownloadResult result);

        void onDownloadSucceed(String url, DownloadResult result);

        void onDownloadProgress(String url, long totalSize, float progress);
    }

    protected Downloader(Context context, String name) {
        mContext = context;
        mName = name;
    }

    public boolean download(String url, String path, DownloadListener listener) {
        return download(url, path, false, listener);
    }

    /**
     * Starts (or joins) the download of url into path. With sliceRequest a broken download keeps
     * its data and the next attempt asks only for the rest. Returns false for a bad argument.
     */
    public abstract boolean download(String url, String path, boolean sliceRequest, DownloadListener listener);

    /** Detaches listener (told onDownloadCanceled); the download stops when no listener is left. */
    public abstract void cancel(String url, DownloadListener listener);

    /** With a null listener stops the download of url for every listener; otherwise as cancel. */
    public abstract void abort(String url, DownloadListener listener);

    public void setDirectIPConfigStrategy(IPConfigStrategy strategy) {
        pDirectIPConfigStrategy = strategy;
    }

    public void setBackupIPConfigStrategy(IPConfigStrategy strategy) {
        pBackupIPConfigStrategy = strategy;
    }

    public void setPortConfigStrategy(PortConfigStrategy strategy) {
        pPortConfigStrategy = strategy;
    }

    public void setKeepAliveStrategy(KeepAliveStrategy strategy) {
        pKeepAliveStrategy = strategy;
    }
}
