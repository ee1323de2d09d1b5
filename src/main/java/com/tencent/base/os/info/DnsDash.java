package com.tencent.base.os.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import com.tencent.base.Global;

import java.net.InetAddress;

public final class DnsDash {

    private DnsDash() {
    }

    /**
     * Reads the DNS servers of the active network again and returns them comma-separated; "" when
     * there are none.
     */
    public static String updateLocalDns() {
        StringBuilder sb = new StringBuilder();
        ConnectivityManager cm = (ConnectivityManager) Global.getSystemService2(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties link = network == null ? null : cm.getLinkProperties(network);
        if (link != null) {
            for (InetAddress server : link.getDnsServers()) {
                sb.append(sb.length() == 0 ? "" : ",").append(server.getHostAddress());
            }
        }
        return sb.toString();
    }
}
