package com.jalnovik;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Process;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.MMSystemReporter;

/**
 * Counts the bytes this app sent and received since the last update and reports the amount.
 * The system's counters start again at boot, so the baseline is dropped then.
 */
public class NetworkTraffic {
    private static NetworkTraffic instance;
    private final SharedPreferences preferences;

    private NetworkTraffic(Context context) {
        preferences = context.getSharedPreferences("qzone_network_traffic", Context.MODE_PRIVATE);
    }

    public static synchronized NetworkTraffic getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkTraffic(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static boolean isTrafficReportEnabled() {
        return QzoneConfig.getInstance().getConfig("QZoneSetting", "TrafficReportEnable", 0) == 1;
    }

    private static long total() {
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long tx = TrafficStats.getUidTxBytes(Process.myUid());
        return (rx < 0 ? 0 : rx) + (tx < 0 ? 0 : tx);
    }

    /** Records the bytes used since the last call; with report they are sent as "qz.traffic". */
    public synchronized void updateTraffic(boolean report) {
        long now = total();
        long last = preferences.getLong("last_total", -1L);
        preferences.edit().putLong("last_total", now).apply();
        if (report && last >= 0 && now >= last) {
            MMSystemReporter.report("qz.traffic", 0, String.valueOf(now - last));
        }
    }

    public synchronized void onBootCompleted() {
        preferences.edit().putLong("last_total", total()).apply();
    }
}
