package com.tencent.component.network.downloader.impl.ipc;

import android.content.Context;

import com.tencent.component.network.downloader.Downloader;

/**
 * Access to a downloader living in another process. This build declares no downloader service,
 * so there is none to reach and callers keep to their in-process downloader.
 */
public class DownloaderProxyManager {
    public static Downloader getCommonDownloader(Context context) {
        return null;
    }
}
