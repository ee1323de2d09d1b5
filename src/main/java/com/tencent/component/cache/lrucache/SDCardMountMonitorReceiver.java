package com.tencent.component.cache.lrucache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.syteria.util.Envi;

/**
 * Checks the LRU caches' storage when external storage is mounted.
 */
public class SDCardMountMonitorReceiver extends BroadcastReceiver {

    private static final SDCardMountMonitorReceiver sInstance = new SDCardMountMonitorReceiver();

    public static SDCardMountMonitorReceiver getInstance() {
        return sInstance;
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addDataScheme("file");
        Envi.context().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LruCacheManager.checkAndCleanStorage();
            }
        });
    }
}
