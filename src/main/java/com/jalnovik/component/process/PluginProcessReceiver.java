/*
 * A broadcast receiver that drops calls with a null context or intent after logging them. For the
 * preload-plugin action it only writes a debug log, and it ignores every other action.
 */
package com.jalnovik.component.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class PluginProcessReceiver extends BroadcastReceiver {

    private static final String logTag = PluginProcessReceiver.class.getSimpleName();

    public PluginProcessReceiver() {
        Zygote.class.getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            QZLog.d(logTag, "onReceive: context is null");
            return;
        }
        if (intent == null) {
            QZLog.d(logTag, "onReceive: intent is null");
            return;
        }
        // The constant is compared first, so a null action gives false instead of throwing.
        if ("com.tencent.qzweiduan40.intent.action.ACTION_PRELOAD_PLUGIN".equals(intent.getAction())) {
            QZLog.d(logTag, "onReceive");
        }
    }
}
