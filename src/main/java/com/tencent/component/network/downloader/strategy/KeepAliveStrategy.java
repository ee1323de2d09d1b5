package com.tencent.component.network.downloader.strategy;

/**
 * Whether connections to a host may be kept open; without support requests ask to close.
 */
public interface KeepAliveStrategy {
    boolean supportKeepAlive(String host);
}
