package com.tencent.component.network.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Current network type of the app context, and connect/disconnect notices once setContext has
 * registered for connectivity broadcasts.
 */
public class NetworkState implements ConnectionChangeReceiver.ConnectionChangeListener {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_2G = 3;
    public static final int NETWORK_4G = 6;

    private static final NetworkState sInstance = new NetworkState();

    private final CopyOnWriteArrayList<NetworkStateListener> mListeners = new CopyOnWriteArrayList<NetworkStateListener>();
    private Context mContext;
    private ConnectionChangeReceiver mReceiver;
    private boolean mConnected;

    public interface NetworkStateListener {
        void onNetworkConnect(boolean connected);
    }

    public static NetworkState g() {
        return sInstance;
    }

    public static NetworkState getInstance() {
        return sInstance;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void setContext(Context context) {
        if (context == null || mReceiver != null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConnected = isNetworkConnected(mContext);
        mReceiver = new ConnectionChangeReceiver();
        ConnectionChangeReceiver.addListener(this);
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void unregisterReceiver() {
        if (mReceiver != null) {
            ConnectionChangeReceiver.removeListener(this);
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // not registered any more
            }
            mReceiver = null;
        }
    }

    public void addListener(NetworkStateListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeListener(NetworkStateListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onNetworkChange(Intent intent, boolean connected) {
        synchronized (this) {
            if (connected == mConnected) {
                return;
            }
            mConnected = connected;
        }
        for (NetworkStateListener listener : mListeners) {
            listener.onNetworkConnect(connected);
        }
    }

    /** One of the NETWORK_* values; LTE and newer mobile networks count as 4G. */
    public int getNetworkType() {
        NetworkInfo info = activeNetwork(mContext);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            default:
                return NETWORK_3G;
        }
    }
}
