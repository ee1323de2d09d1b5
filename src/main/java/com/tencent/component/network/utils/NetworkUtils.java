package com.tencent.component.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Connectivity, proxy and DNS facts for the downloader.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The proxy to use: with apnProxy the one of the mobile access point (only on a mobile
     * network), otherwise the system one; null when there is none.
     */
    @SuppressWarnings("deprecation")
    public static NetworkProxy getProxy(Context context, boolean apnProxy) {
        String host;
        int port;
        if (apnProxy) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return null;
            }
            host = android.net.Proxy.getDefaultHost();
            port = android.net.Proxy.getDefaultPort();
        } else {
            host = System.getProperty("http.proxyHost");
            try {
                port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            } catch (NumberFormatException e) {
                port = 80;
            }
        }
        if (TextUtils.isEmpty(host) || port <= 0) {
            return null;
        }
        return new NetworkProxy(host, port);
    }

    public static class NetworkProxy {
        public final String host;
        public final int port;

        public NetworkProxy(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NetworkProxy && port == ((NetworkProxy) o).port && host.equals(((NetworkProxy) o).host);
        }

        @Override
        public int hashCode() {
            return host.hashCode() * 31 + port;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }

    public static class DNS {
        public String primary;
        public String secondary;

        @Override
        public String toString() {
            return primary + "," + secondary;
        }
    }
}
