package com.jalnovik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.jalnovik.app.Qzone;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.NetworkManager;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;

/**
 * Watches connectivity and posts each change as event 1 on its source, with whether a network is
 * up.
 */
public class NetworkMonitorReceiver extends BroadcastReceiver {
    private static final NetworkMonitorReceiver instance = new NetworkMonitorReceiver();
    private final EventSource source = new EventSource(NetworkMonitorReceiver.class.getName(), this);
    private boolean registered;

    public static NetworkMonitorReceiver getInstance() {
        return instance;
    }

    public synchronized void register() {
        if (!registered) {
            Qzone.getContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkUtils.isNetworkAvailable(context);
        QZLog.i("NetworkMonitorReceiver", "network changed, apn=" + NetworkManager.getApnValue() + ", connected=" + connected);
        EventCenter.getInstance().post(source, 1, Boolean.valueOf(connected));
    }
}
