package com.tencent.component.network.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives connectivity broadcasts (registered by NetworkState.setContext) and tells the
 * registered listeners whether the device is now connected.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final CopyOnWriteArrayList<ConnectionChangeListener> sListeners = new CopyOnWriteArrayList<ConnectionChangeListener>();

    public interface ConnectionChangeListener {
        void onNetworkChange(Intent intent, boolean connected);
    }

    public static void addListener(ConnectionChangeListener listener) {
        sListeners.addIfAbsent(listener);
    }

    public static void removeListener(ConnectionChangeListener listener) {
        sListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkState.isNetworkConnected(context);
        for (ConnectionChangeListener listener : sListeners) {
            listener.onNetworkChange(intent, connected);
        }
    }
}
