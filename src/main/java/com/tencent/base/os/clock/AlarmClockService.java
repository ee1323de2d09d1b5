package com.tencent.base.os.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.base.Global;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs AlarmClocks on AlarmManager: each alarm broadcasts the clock's action, and the receiver
 * calls the clock and sets the next alarm while the clock keeps running.
 */
public final class AlarmClockService {

    private static final Map<String, BroadcastReceiver> RECEIVERS = new HashMap<String, BroadcastReceiver>();

    private AlarmClockService() {
    }

    /**
     * (Re)starts the clock; false when the alarm cannot be set.
     */
    public static boolean set(final AlarmClock clock) {
        try {
            clock.reset();
            Context context = Global.getContext();
            synchronized (RECEIVERS) {
                if (!RECEIVERS.containsKey(clock.getNamePrefix())) {
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context ctx, Intent intent) {
                            if (clock.fire()) {
                                schedule(clock);
                            }
                        }
                    };
                    IntentFilter filter = new IntentFilter(clock.getNamePrefix());
                    if (Build.VERSION.SDK_INT >= 33) {
                        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(receiver, filter);
                    }
                    RECEIVERS.put(clock.getNamePrefix(), receiver);
                }
            }
            schedule(clock);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static void cancel(AlarmClock clock) {
        BroadcastReceiver receiver;
        synchronized (RECEIVERS) {
            receiver = RECEIVERS.remove(clock.getNamePrefix());
        }
        try {
            Context context = Global.getContext();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent(context, clock));
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            // no context yet or already unregistered: nothing to cancel
        }
    }

    private static void schedule(AlarmClock clock) {
        Context context = Global.getContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + clock.getInterval(),
                pendingIntent(context, clock));
    }

    private static PendingIntent pendingIntent(Context context, AlarmClock clock) {
        return PendingIntent.getBroadcast(context, 0, new Intent(clock.getNamePrefix()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
