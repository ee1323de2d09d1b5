package com.tencent.component.network.downloader.strategy;

/**
 * Ports a download domain may be reached on besides its own.
 */
public interface PortConfigStrategy {
    boolean supportExtraPort(String domain);

    /** Another port to try after port failed; returning port itself means none is left. */
    int changePort(String domain, int port);

    int[] getSupportPorts(String domain);
}
