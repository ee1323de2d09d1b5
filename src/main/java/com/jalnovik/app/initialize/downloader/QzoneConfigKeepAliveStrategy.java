package com.jalnovik.app.initialize.downloader;

import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.component.network.downloader.strategy.KeepAliveStrategy;

/**
 * Keeps connections open to the hosts listed under PhotoDownload/KeepAliveHosts, separated by ";".
 */
public class QzoneConfigKeepAliveStrategy implements KeepAliveStrategy {

    @Override
    public boolean supportKeepAlive(String host) {
        if (host != null) {
            for (String allowed : QzoneConfig.getInstance().getConfig("PhotoDownload", "KeepAliveHosts", "").split(";")) {
                if (host.equalsIgnoreCase(allowed.trim())) {
                    return true;
                }
            }
        }
        return false;
    }
}
