package com.jalnovik.module.globalevent.service;

import android.os.Handler;
import android.os.Looper;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.event.Observable;

/**
 * Passes app-wide counter changes (unread counts by type, the icon of the latest push) and a
 * refresh tick, sent while the app is in the foreground, to observers as events under this class's
 * name.
 */
public class QZoneCommService extends Observable {
    public static final int EVENT_REFRESH = 0;
    public static final int EVENT_COUNT_CHANGED = 1;
    public static final int EVENT_ICON_CHANGED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long refreshInterval;
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            QZoneCommService.this.notify(EVENT_REFRESH);
            scheduleRefresh();
        }
    };

    public void setRefreshInterval(long interval) {
        this.refreshInterval = interval;
    }

    public void onEnterForeground() {
        handler.removeCallbacks(refreshTask);
        refreshTask.run();
    }

    public void onEnterBackground() {
        handler.removeCallbacks(refreshTask);
    }

    private void scheduleRefresh() {
        if (refreshInterval > 0) {
            handler.postDelayed(refreshTask, refreshInterval);
        }
    }

    public void updateCount(int type, int count) {
        notify(EVENT_COUNT_CHANGED, type, count);
    }

    public void updateIconUrl(String url) {
        notify(EVENT_ICON_CHANGED, url);
    }

    public void reportProgress(int begin, long current) {
        QZLog.i("QZoneCommService", "progress begin=" + begin + ", current=" + current);
    }

    public void reportContent(String url, String content) {
        QZLog.i("QZoneCommService", "content of " + url + ": " + content);
    }
}
