package com.tencent.component.network.downloader.strategy;

import org.apache.support.http.HttpRequest;
import org.apache.support.http.HttpResponse;

/**
 * Keeps the data of failed attempts so a later request can continue with a range.
 */
public interface ResumeTransfer {
    void prepareRequest(HttpRequest request, String url, String domain);

    void onDownloadResult(String url, boolean failed);

    void addCacheTmpFile(String url, String path, HttpResponse response);
}
