package com.jalnovik.app.initialize.downloader;

import com.tencent.component.network.downloader.strategy.PortConfigStrategy;

/**
 * Extra ports per download domain, configured under PhotoDownload/ExtraPort as "domain:port,port",
 * tried in their configured order.
 */
public class QzonePortConfigStrategy implements PortConfigStrategy {
    private static final QzonePortConfigStrategy instance = new QzonePortConfigStrategy();

    public static QzonePortConfigStrategy getInstance() {
        return instance;
    }

    @Override
    public boolean supportExtraPort(String domain) {
        return getSupportPorts(domain).length > 0;
    }

    @Override
    public int changePort(String domain, int port) {
        int[] ports = getSupportPorts(domain);
        for (int i = 0; i < ports.length; i++) {
            if (ports[i] == port) {
                return i + 1 < ports.length ? ports[i + 1] : port;
            }
        }
        return ports.length > 0 ? ports[0] : port;
    }

    @Override
    public int[] getSupportPorts(String domain) {
        String[] values = DirectIPConfigStrategy.configValues("ExtraPort", domain);
        int[] ports = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            ports[i] = Integer.parseInt(values[i]);
        }
        return ports;
    }
}
