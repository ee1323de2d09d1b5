/*
 * Runs the heartbeat on a default 180000 ms period using a system AlarmClock, plus a handler-based
 * SimpleClock when setting that alarm fails or the device maker is listed in config. Both clocks
 * call notifyAlarmTime, which drops any tick arriving within NEXT_INTERVAL minus 30000 ms of the
 * last accepted one, so two running clocks do not double the heartbeat. Accepted ticks refresh
 * WnsGlobal's runtime state, then call every registered WnsAlarmListener.
 */
package com.tencent.wns.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.os.clock.AlarmClock;
import com.tencent.base.os.clock.AlarmClockService;
import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.OnClockListener;
import com.tencent.base.os.clock.SimpleClock;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsTracer;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

/**
 *         WnsAlarm for heartbeat
 */

public class WnsAlarm {
    /**
     * Listener for alarm
     * 
     */
    public static interface WnsAlarmListener {
        /**
         * Callback when alarm arrived
         */
        void onAlarmArrived();
    }

    private static SimpleClock simpleClock;
    /**
     * System Alarm clock
     */
    public static final AlarmClock SYSTEM_ALARM = new AlarmClock("wns.heartbeat", 180000L,
            new OnClockListener() {
                {
                    Zygote.class.getName();
                }

                @Override
                public boolean onClockArrived(Clock clock) {
                    notifyAlarmTime("SYSTEM");
                    return true; // Keep looping Forever
                }
            });

    private static final OnClockListener FOREGROUND_ALARM_LISTENER = new OnClockListener() {
        {
            Zygote.class.getName();
        }

        @Override
        public boolean onClockArrived(Clock clock) {
            notifyAlarmTime("FOREGROUND");
            return true;
        }
    };

    /**
     * This starts at class load, so a tick within NEXT_INTERVAL minus 30000 ms of loading is
     * denied.
     */
    private static volatile long LAST_ALARM_TIME = System.currentTimeMillis();
    private static volatile long NEXT_INTERVAL = 180000L;

    /**
     * List of listeners for system alarm
     */
    private static List<WnsAlarmListener> SYSTEM_ALARM_LISTENERS = new ArrayList<WnsAlarmListener>();

    public WnsAlarm() {
        Zygote.class.getName();
    }

    /**
     * Notify all listener new alarm arrived, unless the last alarm was too recent
     */
    private static void notifyAlarmTime(String tag) {
        WnsTracer.autoTrace(1, "WnsAlarm", "Alarm Notify From " + tag, null);

        synchronized (WnsAlarm.class) {
            // With the default 180000 ms interval the bar is 150000 ms: a tick 120000 ms after the
            // last accepted one is denied, and one at 160000 ms passes.
            boolean skip = System.currentTimeMillis() - LAST_ALARM_TIME <= NEXT_INTERVAL - 30000L;
            if (skip) {
                WnsTracer.autoTrace(2, "WnsAlarm", "Alarm Denied From " + tag, null);
                return;
            }
        }

        // Only accepted ticks move this mark, so denied ticks do not push the next allowed time
        // later.
        LAST_ALARM_TIME = System.currentTimeMillis();

        // State is refreshed before the listeners run, so they see the current foreground or
        // background state.
        WnsGlobal.checkRuntimeState();

        notifyListeners();
    }

    public static void start() {
        // Stopping first keeps a repeated start from leaving an older alarm or SimpleClock
        // running.
        stop();

        boolean alarmMgrRe = AlarmClockService.set(SYSTEM_ALARM);
        String hbUseHandler = (String) ConfigManager.getInstance().getSetting()
                .getObject("HeartbeatHandlerManu", "");

        boolean useSimpleHandler = (!alarmMgrRe);
        // The setting is matched by substring against the lower-cased maker name: a value of
        // "abc;xyz" matches "xyz" and also "ab". An empty setting never forces the fallback.
        if (!TextUtils.isEmpty(hbUseHandler) && hbUseHandler.contains(android.os.Build.MANUFACTURER.toLowerCase())) {
            useSimpleHandler = true;
        }
        // if alarmManager does not work or the manufacturer is configured, use SimpleClock
        if (useSimpleHandler) {
            WnsTracer.autoTrace(1, "WnsAlarm",
                    "alarmManager failed use SimpleClock ,manu=" + android.os.Build.MANUFACTURER + ",hbUseHandlerManu="
                            + hbUseHandler + ",amarlMgr re=" + alarmMgrRe, null);
            // The system alarm set above stays active here. This clock uses a fixed 180000 ms
            // delay and period rather than NEXT_INTERVAL, and the throttle in notifyAlarmTime
            // absorbs the overlap.
            simpleClock = SimpleClock.set(180000L, 180000L, FOREGROUND_ALARM_LISTENER);
        }
        WnsTracer.autoTrace(4, "WnsAlarm", "Heartbeat Alarm Enabled :)", null);
    }

    public static void stop() {
        AlarmManager alarmManage = (AlarmManager) Global.getSystemService2(Context.ALARM_SERVICE);

        // Cancels any alarm for a broadcast whose action is the alarm's name prefix, with request
        // code 0.
        alarmManage.cancel(PendingIntent.getBroadcast(Global.getContext(), 0,
                new Intent(SYSTEM_ALARM.getNamePrefix()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        SYSTEM_ALARM.cancel();

        SimpleClock.cancel(simpleClock);
    }

    /**
     * Set alarm interval
     * 
     * @param interval
     *            New interval
     */
    public static void setInteval(long interval) {
        // The write shares the class lock with the throttle check in notifyAlarmTime.
        synchronized (WnsAlarm.class) {
            NEXT_INTERVAL = interval;
        }
        SYSTEM_ALARM.setInterval(interval);
        if (null != simpleClock) {
            simpleClock.setInterval(interval);
        }
    }

    /**
     * Get alarm interval
     * 
     * @return Alarm interval
     */
    public static long getInterval() {
        return NEXT_INTERVAL;
    }

    /**
     * Notify all listeners about new alaram
     */
    private static void notifyListeners() {
        Object[] listeners = null;
        // Listeners are copied under the lock and called outside it, so a callback can add or
        // remove listeners while the loop runs.
        synchronized (SYSTEM_ALARM_LISTENERS) {
            listeners = SYSTEM_ALARM_LISTENERS.toArray();
        }

        for (Object object : listeners) {
            WnsAlarmListener listener = (WnsAlarmListener) object;
            listener.onAlarmArrived();
        }
    }

    /**
     * Add listener
     */
    public static void addListener(WnsAlarmListener listener) {
        // Adding the same listener twice makes it run twice per tick; remove takes out one
        // occurrence.
        synchronized (SYSTEM_ALARM_LISTENERS) {
            SYSTEM_ALARM_LISTENERS.add(listener);
        }
    }

    public static void removeListener(WnsAlarmListener listener) {
        synchronized (SYSTEM_ALARM_LISTENERS) {
            SYSTEM_ALARM_LISTENERS.remove(listener);
        }
    }
}
