package com.tencent.component.network;

import com.tencent.component.Ext;
import com.tencent.component.network.downloader.Downloader;
import com.tencent.component.network.downloader.impl.DownloaderImpl;
import com.tencent.component.network.downloader.strategy.KeepAliveStrategy;
import com.tencent.component.network.downloader.strategy.PortConfigStrategy;
import com.tencent.tmassistantsdk.downloadclient.TMAssistantDownloadSDKClient;

/**
 * Holds the app's two downloaders (common files and images) and the settings shared by them.
 */
public class DownloaderFactory {
    private static DownloaderFactory sInstance;

    private Downloader mCommonDownloader;
    private Downloader mImageDownloader;
    private volatile KeepAliveStrategy mKeepAliveStrategy;
    private volatile PortConfigStrategy mPortStrategy;
    private volatile DownLoaderConfig mDownLoaderConfig;

    /** Callback of the app-store download SDK client lookup. */
    public interface AppdownloaderListener {
        void onClientReady(TMAssistantDownloadSDKClient client) throws InterruptedException;

        void onClientError();
    }

    public static synchronized DownloaderFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DownloaderFactory();
        }
        return sInstance;
    }

    public synchronized Downloader getCommonDownloader() {
        if (mCommonDownloader == null) {
            mCommonDownloader = createDownloader("common");
        }
        return mCommonDownloader;
    }

    public synchronized Downloader getImageDownloader() {
        if (mImageDownloader == null) {
            mImageDownloader = createDownloader("image");
        }
        return mImageDownloader;
    }

    private Downloader createDownloader(String name) {
        Downloader downloader = new DownloaderImpl(Ext.getContext(), name);
        downloader.setKeepAliveStrategy(mKeepAliveStrategy);
        downloader.setPortConfigStrategy(mPortStrategy);
        return downloader;
    }

    public KeepAliveStrategy getKeepAliveStrategy() {
        return mKeepAliveStrategy;
    }

    /** Used by downloaders created afterwards. */
    public void setKeepAliveStrategy(KeepAliveStrategy strategy) {
        mKeepAliveStrategy = strategy;
    }

    /** Used by downloaders created afterwards. */
    public void setPortStrategy(PortConfigStrategy strategy) {
        mPortStrategy = strategy;
    }

    public DownLoaderConfig getDownLoaderConfig() {
        return mDownLoaderConfig;
    }

    public void setDownLoaderConfig(DownLoaderConfig config) {
        mDownLoaderConfig = config;
    }
}
