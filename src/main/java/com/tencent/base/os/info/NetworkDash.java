package com.tencent.base.os.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.tencent.base.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * The current network as the system reports it, and listeners told of each change of it.
 */
public final class NetworkDash {

    private static final List<NetworkStateListener> LISTENERS = new ArrayList<NetworkStateListener>();
    private static NetworkState sLastState;
    private static boolean sReceiverRegistered;

    private NetworkDash() {
    }

    private static NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) Global.getSystemService2(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static NetworkState getCurrState() {
        NetworkInfo info = activeInfo();
        if (info == null) {
            return new NetworkState(NetworkType.NONE, false);
        }
        return new NetworkState(typeOf(info), info.isConnected());
    }

    private static NetworkType typeOf(NetworkInfo info) {
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return NetworkType.MOBILE_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NetworkType.MOBILE_4G;
                    default:
                        return NetworkType.MOBILE_3G;
                }
            default:
                return NetworkType.NONE;
        }
    }

    public static NetworkType getType() {
        return getCurrState().getType();
    }

    public static boolean isAvailable() {
        return getCurrState().isConnected();
    }

    public static boolean isWifi() {
        return getType() == NetworkType.WIFI;
    }

    public static boolean isEthernet() {
        return getType() == NetworkType.ETHERNET;
    }

    public static boolean isMobile() {
        NetworkType type = getType();
        return type == NetworkType.MOBILE_2G || type == NetworkType.MOBILE_3G || type == NetworkType.MOBILE_4G;
    }

    public static boolean isWap() {
        String apn = getApnName();
        return apn != null && apn.contains("wap");
    }

    /**
     * The lower-case APN of the active mobile network; null on other networks.
     */
    public static String getApnName() {
        NetworkInfo info = activeInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || info.getExtraInfo() == null) {
            return null;
        }
        return info.getExtraInfo().toLowerCase();
    }

    public static String getApnNameOrWifiOrEthernet() {
        if (isWifi()) {
            return "wifi";
        }
        if (isEthernet()) {
            return "ethernet";
        }
        String apn = getApnName();
        return apn == null ? "none" : apn;
    }

    public static AccessPoint getAccessPoint() {
        return isMobile() ? AccessPoint.forApn(getApnName()) : AccessPoint.NONE;
    }

    /**
     * The operator of the current access point.
     */
    public static ServiceProvider getProvider() {
        return getProvider(false);
    }

    /**
     * fromImsi: the operator of the SIM's IMSI instead of the access point's.
     */
    public static ServiceProvider getProvider(boolean fromImsi) {
        return fromImsi ? ServiceProvider.fromCode(getIMSI()) : getAccessPoint().getProvider();
    }

    /**
     * Null when it cannot be read, for example without the phone-state permission.
     */
    @SuppressWarnings("MissingPermission")
    public static String getIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) Global.getSystemService2(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The mobile signal level from 0 to 4; -1 when unknown.
     */
    public static int getCellLevel() {
        if (Build.VERSION.SDK_INT < 28) {
            return -1;
        }
        TelephonyManager tm = (TelephonyManager) Global.getSystemService2(Context.TELEPHONY_SERVICE);
        SignalStrength strength = tm == null ? null : tm.getSignalStrength();
        return strength == null ? -1 : strength.getLevel();
    }

    /**
     * The listener is told of every later change of the network state, on the main thread.
     */
    public static void addListener(NetworkStateListener listener) {
        synchronized (LISTENERS) {
            if (!LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
            if (!sReceiverRegistered) {
                sReceiverRegistered = true;
                sLastState = getCurrState();
                Global.registerReceiver2(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onNetworkChanged();
                    }
                }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    /**
     * The listener is told of no later change of the network state.
     */
    public static void removeListener(NetworkStateListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    private static void onNetworkChanged() {
        NetworkState newState = getCurrState();
        NetworkState oldState;
        List<NetworkStateListener> listeners;
        synchronized (LISTENERS) {
            oldState = sLastState;
            if (newState.equals(oldState)) {
                return;
            }
            sLastState = newState;
            listeners = new ArrayList<NetworkStateListener>(LISTENERS);
        }
        for (NetworkStateListener listener : listeners) {
            listener.onNetworkStateChanged(oldState, newState);
        }
    }
}
