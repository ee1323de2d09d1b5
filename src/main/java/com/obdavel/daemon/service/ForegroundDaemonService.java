package com.obdavel.daemon.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obdavel.daemon.util.DaemonLogger;

/**
 * A service that keeps its process alive: when created it starts itself (an internal start), so it
 * stays started while clients unbind, and it runs in the foreground under a notification its
 * subclass describes. The daemon name names the notification channel; port and connection limits
 * describe the subclass's watch connection.
 */
public abstract class ForegroundDaemonService extends Service {

    private static final int NOTIFY_ID = 0x5a17;
    private static final String EXTRA_INTERNAL = "daemon.internal_start";

    public abstract int getPort();

    public abstract int getConnMax();

    public abstract int getConnIntervalMs();

    public abstract String getDaemonName();

    protected abstract String getNotifyTitle();

    protected abstract String getNotifyContent();

    protected abstract int getNotifyIcon();

    @Override
    public void onCreate() {
        super.onCreate();
        DaemonLogger.i("daemon " + getDaemonName() + " created");
        startService(new Intent(this, getClass()).putExtra(EXTRA_INTERNAL, true));
    }

    /** Whether the start came from the daemon itself rather than from a caller. */
    protected boolean isInternalStart(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_INTERNAL, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(getDaemonName(), getNotifyTitle(), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, getDaemonName());
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentTitle(getNotifyTitle()).setContentText(getNotifyContent()).setSmallIcon(getNotifyIcon()).setOngoing(true);
        startForeground(NOTIFY_ID, builder.build());
        DaemonLogger.i("daemon " + getDaemonName() + " in foreground");
        return START_STICKY;
    }
}
