/*
 * Relays theme-change events to registered callbacks, always on the main thread. The public send
 * methods post messages 300 to 303 to a main-looper handler, which calls the matching private
 * method, and each of those walks the weakly held callback list. A post-change event sets
 * refreshPending and schedules message 304 for 3.5 seconds later. If the flag is still set then, a
 * UI refresh is forced. An invalidate broadcast from this process clears the flag sooner by
 * posting the refresh itself. The constructor registers that receiver, and getInstance lazily
 * keeps one shared monitor.
 */
package com.jalnovik.module.theme.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.syteria.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.proxy.theme.ThemeUpdateMonitorCallback;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeUpdateMonitor {
    public static String permission = "com.tencent.qzweiduan40.theme.permission";
    private Context context;
    /**
     * Set by onPostThemeChanged and cleared by whichever refresh path runs first. Both paths run
     * on the main thread, so reads and writes are not interleaved.
     */
    private boolean refreshPending;

    public ThemeUpdateMonitor(Context context) {
        Zygote.class.getName();
        this.refreshPending = false;
        this.callbacks = new ArrayList();
        this.receiver = new ThemeUpdateReceiver();
        // Codes: 300 pre-change, 301 post-change, 302 UI refresh, 303 failure, 304 delayed refresh
        // check. The message object carries the theme id string for 300 to 303.
        this.handler = new BaseHandler(Looper.getMainLooper()) {
            {
                Zygote.class.getName();
            }

            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 300:
                        ThemeUpdateMonitor.this.onPreThemeChanged((String) message.obj);
                        return;
                    case 301:
                        ThemeUpdateMonitor.this.onPostThemeChanged((String) message.obj);
                        return;
                    case 302:
                        ThemeUpdateMonitor.this.onUiRefresh((String) message.obj);
                        return;
                    case 303:
                        ThemeUpdateMonitor.this.onThemeChangedFail((String) message.obj);
                        return;
                    case 304:
                        // Only onPostThemeChanged sends 304, as a delayed empty message.
                        ThemeUpdateMonitor.this.refreshAfterDelay();
                        return;
                    default:
                        return;
                }
            }
        };
        this.context = context;
        // Must follow the context assignment, because registerReceiver uses this.context.
        registerReceiver();
    }

    /**
     * Does nothing if the receiver already refreshed, so each post-change yields at most one
     * forced refresh. Two post-changes within 3.5 s leave two 304s, and the second one finds the
     * flag cleared.
     */
    private void refreshAfterDelay() {
        if (this.refreshPending) {
            QZLog.d("ThemeUpdateMonitor", "handleThemeChangeWaitDelay, forceRefresh UI");
            sendUiRefresh(ThemeManager.getInstance(Qzone.getContext()).getCurrentThemeId());
            this.refreshPending = false;
        }
    }

    private class ThemeUpdateReceiver extends BroadcastReceiver {
        private ThemeUpdateReceiver() {
        }

        {
            Zygote.class.getName();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a "pid" extra defaults to this process's pid, so it is treated
            // as coming from here.
            int intExtra = intent.getIntExtra("pid", Process.myPid());
            QZLog.d("ThemeUpdateMonitor", "ThemeUpdateReceiver, callPid-->" + intExtra + ", myPid-->" + Process.myPid());
            // The browser process refreshes on every matching broadcast, even with no pending
            // change. Other processes refresh only while a post-change is pending.
            if (intExtra == Process.myPid() && (ThemeUpdateMonitor.this.refreshPending || Envi.process().isBrowserProcess())) {
                QZLog.d("ThemeUpdateMonitor", "ThemeUpdateReceiver, forceRefresh UI");
                String currentThemeId = ThemeManager.getInstance(Qzone.getContext()).getCurrentThemeId();
                ThemeUpdateMonitor.this.sendUiRefresh(currentThemeId);
                ThemeUpdateMonitor.this.refreshPending = false;
            }
        }
    }

    public void registerReceiver() {
        try {
            // Senders must hold the permission. A null scheduler runs onReceive on the main
            // thread. A failed registration is swallowed, which leaves only the delayed 304 path.
            this.context.registerReceiver(this.receiver, new IntentFilter("com.tencent.qzweiduan40.ACTION_THEME_INVALIDATE"), permission, null);
            QZLog.d("ThemeUpdateMonitor", "registerReceiver-->" + this.receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized. Only the first caller's context is kept, and later contexts are ignored.
     */
    public static ThemeUpdateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeUpdateMonitor(context);
        }
        return instance;
    }

    private final Handler handler;
    /**
     * Weak references let registered objects be collected. Cleared entries are skipped during
     * dispatch and are purged by unregisterCallback(null).
     */
    private final ArrayList<WeakReference<ThemeUpdateMonitorCallback>> callbacks;
    private ThemeUpdateReceiver receiver;
    private static ThemeUpdateMonitor instance = null;

    private void onThemeChangedFail(String str) {
        QZLog.d("ThemeUpdateMonitor", "handleThemeChangedFail");
        for (int i = 0; i < this.callbacks.size(); i++) {
            ThemeUpdateMonitorCallback themeUpdateMonitorCallback = this.callbacks.get(i).get();
            if (themeUpdateMonitorCallback != null) {
                themeUpdateMonitorCallback.onUpdateFailed(str);
            }
        }
    }

    private void onUiRefresh(String str) {
        QZLog.d("ThemeUpdateMonitor", "handleUIRefresh");
        for (int i = 0; i < this.callbacks.size(); i++) {
            ThemeUpdateMonitorCallback themeUpdateMonitorCallback = this.callbacks.get(i).get();
            if (themeUpdateMonitorCallback != null) {
                themeUpdateMonitorCallback.onUpdateSuccess(str);
            }
        }
    }

    private void onPreThemeChanged(String str) {
        QZLog.d("ThemeUpdateMonitor", "handlePreThemeChanged");
        for (int i = 0; i < this.callbacks.size(); i++) {
            ThemeUpdateMonitorCallback themeUpdateMonitorCallback = this.callbacks.get(i).get();
            if (themeUpdateMonitorCallback != null) {
                themeUpdateMonitorCallback.onUpdateStart(str);
            }
        }
    }

    private void onPostThemeChanged(String str) {
        QZLog.d("ThemeUpdateMonitor", "handlePostThemeChanged");
        // Set before the callbacks run and before the 304 is scheduled, so a broadcast arriving in
        // between can clear it.
        this.refreshPending = true;
        for (int i = 0; i < this.callbacks.size(); i++) {
            ThemeUpdateMonitorCallback themeUpdateMonitorCallback = this.callbacks.get(i).get();
            if (themeUpdateMonitorCallback != null) {
                themeUpdateMonitorCallback.onUpdateProgress(str);
            }
        }
        // forces a UI refresh later if no invalidate broadcast has cleared the pending flag
        this.handler.sendEmptyMessageDelayed(304, 3500L);
    }

    /**
     * Callable from any thread, because delivery happens through the main-looper handler.
     */
    public void sendPreThemeChanged(String str) {
        Message obtainMessage = this.handler.obtainMessage(300);
        obtainMessage.obj = str;
        obtainMessage.sendToTarget();
    }

    public void sendPostThemeChanged(String str) {
        Message obtainMessage = this.handler.obtainMessage(301);
        obtainMessage.obj = str;
        obtainMessage.sendToTarget();
    }

    public void sendUiRefresh(String str) {
        Message obtainMessage = this.handler.obtainMessage(302);
        obtainMessage.obj = str;
        obtainMessage.sendToTarget();
    }

    public void sendThemeChangedFail(String str) {
        Message obtainMessage = this.handler.obtainMessage(303);
        obtainMessage.obj = str;
        obtainMessage.sendToTarget();
    }

    public void unregisterCallback(ThemeUpdateMonitorCallback themeUpdateMonitorCallback) {
        QZLog.v("ThemeUpdateMonitor", "*** unregister callback for " + themeUpdateMonitorCallback);
        // Walks backward so that removing an entry does not skip the next one. It removes every
        // match, and a null argument removes entries whose referent has been collected.
        for (int size = this.callbacks.size() - 1; size >= 0; size--) {
            if (this.callbacks.get(size).get() == themeUpdateMonitorCallback) {
                this.callbacks.remove(size);
            }
        }
    }

    public void registerCallback(ThemeUpdateMonitorCallback themeUpdateMonitorCallback) {
        QZLog.v("ThemeUpdateMonitor", "*** register callback for " + themeUpdateMonitorCallback);
        // Compares by identity. A repeat registration is logged with an exception for its stack
        // trace and is not added.
        for (int i = 0; i < this.callbacks.size(); i++) {
            if (this.callbacks.get(i).get() == themeUpdateMonitorCallback) {
                QZLog.e("ThemeUpdateMonitor", "Object tried to add another callback", new Exception("Called by"));
                return;
            }
        }
        this.callbacks.add(new WeakReference<>(themeUpdateMonitorCallback));
        // Purges cleared references on every registration.
        unregisterCallback(null);
    }
}
