package com.jalnovik.utils.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jalnovik.utils.log.QZLog;

/**
 * Puts the unread count on the launcher icon through the badge broadcast that launchers listen
 * for.
 */
public class ShortcutBadger {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadge(Context context, int count) {
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            QZLog.w("ShortcutBadger", "no launcher activity, badge not set");
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
