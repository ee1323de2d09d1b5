package com.jalnovik.app.initialize.downloader;

import android.text.TextUtils;

import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.component.network.downloader.strategy.IPConfigStrategy;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * IPs configured per download domain under PhotoDownload/DirectIP as "domain:ip,ip;domain:ip". An
 * IP that failed is passed over until it succeeds again or every IP of its domain has failed.
 */
public class DirectIPConfigStrategy implements IPConfigStrategy {
    private static final DirectIPConfigStrategy instance = new DirectIPConfigStrategy("DirectIP");
    private final String configKey;
    private final Set<String> failed = Collections.synchronizedSet(new HashSet<String>());

    protected DirectIPConfigStrategy(String configKey) {
        this.configKey = configKey;
    }

    public static DirectIPConfigStrategy getInstance() {
        return instance;
    }

    /** The values configured for domain under PhotoDownload/key; empty when none. */
    static String[] configValues(String key, String domain) {
        String config = QzoneConfig.getInstance().getConfig("PhotoDownload", key, "");
        if (!TextUtils.isEmpty(config) && domain != null) {
            for (String entry : config.split(";")) {
                int colon = entry.indexOf(':');
                if (colon > 0 && domain.equalsIgnoreCase(entry.substring(0, colon).trim())) {
                    return entry.substring(colon + 1).trim().split("\\s*,\\s*");
                }
            }
        }
        return new String[0];
    }

    @Override
    public String[] getSupportIPs(String domain) {
        return configValues(configKey, domain);
    }

    @Override
    public boolean isIPValid(String domain, String ip) {
        return !TextUtils.isEmpty(ip) && Arrays.asList(getSupportIPs(domain)).contains(ip) && !failed.contains(domain + " " + ip);
    }

    @Override
    public String resolveIP(String domain) {
        String[] ips = getSupportIPs(domain);
        for (String ip : ips) {
            if (!failed.contains(domain + " " + ip)) {
                return ip;
            }
        }
        if (ips.length == 0) {
            return null;
        }
        for (String ip : ips) {
            failed.remove(domain + " " + ip);
        }
        return ips[0];
    }

    @Override
    public void onIPAccessResult(String domain, String ip, boolean succeed) {
        if (succeed) {
            failed.remove(domain + " " + ip);
        } else {
            failed.add(domain + " " + ip);
        }
    }
}
