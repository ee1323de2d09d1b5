package com.tencent.component.network.statistics;

/**
 * Proxy settings of the last successful download, reused for routes found by IP racing.
 */
public class ProxyStatistics {
    private static final ProxyStatistics sInstance = new ProxyStatistics();
    private boolean mAllowProxy;
    private boolean mAPNProxy;

    public static ProxyStatistics getInstance() {
        return sInstance;
    }

    public synchronized void report(boolean allowProxy, boolean apnProxy) {
        mAllowProxy = allowProxy;
        mAPNProxy = apnProxy;
    }

    public synchronized boolean getAllowProxy() {
        return mAllowProxy;
    }

    public synchronized boolean getAPNProxy() {
        return mAPNProxy;
    }
}
