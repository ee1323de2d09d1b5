package com.tencent.component.network.downloader.strategy;

import org.apache.support.http.HttpRequest;

/**
 * Chooses the worker pool of a download and adjusts its request before it is sent.
 */
public interface DownloadPreprocessStrategy {
    enum DownloadPool {
        COMMON, SPECIFIC, SPECIFIC1;

        public static int size() {
            return values().length;
        }
    }

    DownloadPool downloadPool(String url, String host);

    void prepareRequest(String url, String host, HttpRequest request);
}
