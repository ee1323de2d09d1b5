package com.tencent.component.network.downloader.strategy;

import org.apache.support.http.impl.DefaultConnectionReuseStrategy;

/**
 * Connection reuse of the downloader's clients: the HTTP rules (version, Connection and length
 * headers of request and response), so a request sent with "Connection: close" by the keep-alive
 * strategy is not pooled.
 */
public class DownloadConnectionReuseStrategy extends DefaultConnectionReuseStrategy {
}
