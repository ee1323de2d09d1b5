package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.wns.debug.WnsLog;

/**
 * The WNS service (process ":service"): the client binds it and talks to its WnsBinder.
 */
public class WnsMain extends Service {

    private WnsBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = WnsBinder.Instance != null ? WnsBinder.Instance : new WnsBinder();
        WnsLog.i("WnsMain", "service created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            binder.setStartSource(intent.getIntExtra("start_source", 0));
        }
        return intent != null ? intent.getIntExtra("onStartCommandReturn", START_STICKY) : START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
