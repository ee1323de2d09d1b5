package com.tencent.component.network.downloader.strategy;

import org.apache.support.http.impl.client.DefaultRedirectStrategy;

/**
 * Redirects of the downloader's clients: GET and HEAD follow 301/302/303/307 answers.
 */
public class DownloadRedirectStrategy extends DefaultRedirectStrategy {
}
