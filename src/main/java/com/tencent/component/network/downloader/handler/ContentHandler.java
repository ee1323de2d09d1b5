package com.tencent.component.network.downloader.handler;

import com.tencent.component.network.downloader.DownloadResult;

import org.apache.support.http.HttpResponse;

/**
 * Decides from the response (its content type is already in result.getContent().type) whether
 * the body is what the downloader wants; false fails the attempt.
 */
public interface ContentHandler {
    boolean handleContentType(DownloadResult result, HttpResponse response);
}
