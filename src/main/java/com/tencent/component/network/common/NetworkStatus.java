package com.tencent.component.network.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import com.tencent.component.network.utils.NetworkUtils;

import java.net.InetAddress;
import java.util.List;

/**
 * Link facts of the active network.
 */
public class NetworkStatus {
    private static volatile NetworkStatus sInstance;
    private final Context mContext;

    private NetworkStatus(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NetworkStatus getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NetworkStatus.class) {
                if (sInstance == null) {
                    sInstance = new NetworkStatus(context);
                }
            }
        }
        return sInstance;
    }

    /** DNS servers of the active network, or null when unknown. */
    public NetworkUtils.DNS getDNS() {
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            LinkProperties link = network == null ? null : cm.getLinkProperties(network);
            if (link == null) {
                return null;
            }
            List<InetAddress> servers = link.getDnsServers();
            NetworkUtils.DNS dns = new NetworkUtils.DNS();
            if (servers.size() > 0) {
                dns.primary = servers.get(0).getHostAddress();
            }
            if (servers.size() > 1) {
                dns.secondary = servers.get(1).getHostAddress();
            }
            return dns;
        } catch (Exception e) {
            return null;
        }
    }
}
