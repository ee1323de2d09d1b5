package com.tencent.component.network.downloader.strategy;

/**
 * Source of configured IPs for a download domain (direct or backup list).
 */
public interface IPConfigStrategy {
    boolean isIPValid(String domain, String ip);

    /** An IP to use for the domain, or null/empty when none is configured. */
    String resolveIP(String domain);

    void onIPAccessResult(String domain, String ip, boolean succeed);

    String[] getSupportIPs(String domain);
}
