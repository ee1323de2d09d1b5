package com.tencent.wns.service;

import android.os.SystemClock;

import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.OnClockListener;
import com.tencent.base.os.clock.SimpleClock;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

public final class WnsGlobal {
    /**
     * Placeholder client used until setClient is called; its appid string marks that case.
     */
    private static Client client = new Client(0, 0, "NO_APPID_ERROR", "12345", "AND_WNS_2.0", 0);

    private static ArrayList<String> domain = null;
    public static long STARTUP_TIME = SystemClock.elapsedRealtime();

    private static volatile long BACKGROUND_BEGIN_TIME = 0;
    private static long POWERSAVE_TIMESPAN = 900000L;

    public static enum RuntimeState {
        Foreground, Background, PowerSaving;

        RuntimeState() {
            Zygote.class.getName();
        }
    }

    private static RuntimeState LAST_STATE = RuntimeState.Background;

    public WnsGlobal() {
        Zygote.class.getName();
    }

    public static final void setClient(Client client) {
        WnsGlobal.client = client;
    }

    public static final Client getClient() {
        return WnsGlobal.client;
    }

    public static final void setDomain(ArrayList<String> domain) {
        WnsGlobal.domain = domain;
    }

    public static final ArrayList<String> getDomain() {
        return WnsGlobal.domain;
    }

    /**
     * Indicates the elapsed time since this process started.
     */
    public static final long startupTimespan() {
        return SystemClock.elapsedRealtime() - WnsGlobal.STARTUP_TIME;
    }

    private static final List<RuntimeStateListener> RUNTIME_STATE_LISTENERS = new ArrayList<RuntimeStateListener>();
    private static final OnClockListener RUNTIME_STATE_CLOCK = new OnClockListener() {
        {
            Zygote.class.getName();
        }

        @Override
        public boolean onClockArrived(Clock clock) {
            checkRuntimeState();

            return true;
        }
    };

    static {
        // Runtime state is polled every 10 s, so a drift from Background to PowerSaving is noticed
        // within about 10 s of the 15-minute mark.
        SimpleClock.set(10000, 10000, RUNTIME_STATE_CLOCK);
        // The process counts as in the background from class load until setBackground(false) is
        // called.
        BACKGROUND_BEGIN_TIME = SystemClock.elapsedRealtime();
    }

    public static void checkRuntimeState() {
        RuntimeState current;
        RuntimeState last;

        // The current state is read and stored under the class lock so that each change is seen
        // and reported once.
        synchronized (WnsGlobal.class) {
            current = getRuntimeState();
            last = LAST_STATE;
            LAST_STATE = current;
        }

        // Run mode: 0 foreground, 1 background, 2 power saving
        int rm = current.equals(RuntimeState.Foreground) ? 0
                : (current.equals(RuntimeState.Background) ? 1 : 2);
        AccessCollector.getInstance().setRunMode(rm);

        // Listeners and RUNTIME_CHANGED fire only on a change; repeated checks with the same state stay
        // silent.
        if (current != last) {
            WnsNotify.sendEvent(Const.Event.RUNTIME_CHANGED, rm);

            WnsLog.w("WnsMain", "Runtime State Changed from " + last + " \u2192 " + current);
            Object[] listeners = null;
            // Listeners are copied under the lock and called outside it, so they may add or remove
            // listeners during the callback.
            synchronized (WnsGlobal.RUNTIME_STATE_LISTENERS) {
                listeners = WnsGlobal.RUNTIME_STATE_LISTENERS.toArray();
            }

            if (listeners != null) {
                for (Object o : listeners) {
                    RuntimeStateListener listener = (RuntimeStateListener) o;
                    if (listener != null) {
                        listener.onRuntimeStateListener(last, current);
                    }
                }
            }
        }
    }

    /**
     * Indicates the application is currently in the foreground.
     * <p>
     * The state can be changed from {@link Background} to {@link PowerSaving}
     * automatically within a specified seconds.
     * 
     * @return Whether the application stats in the foreground.
     */
    public static final boolean isForeground() {
        // 0 is the foreground marker; any positive value is the moment the app entered the
        // background.
        return BACKGROUND_BEGIN_TIME < 1;
    }

    /**
     * Indicates the application is currently in the background.
     * <p>
     * The state will change to {@link PowerSaving} automatically within a
     * specified seconds.
     * 
     * @return Whether the application stats in the background.
     */
    public static final boolean isBackground() {
        // Background lasts POWERSAVE_TIMESPAN, 900000 ms; for example, at 900 s after going to
        // background the state becomes PowerSaving.
        return isBackgroundOrPowerSaving() && SystemClock.elapsedRealtime() - BACKGROUND_BEGIN_TIME < POWERSAVE_TIMESPAN;
    }

    /**
     * Indicates the application is currently in the power-saving state.
     * <p>
     * The state can only be changed when the application is brought to the
     * foreground again.
     * 
     * @return Whether the application stats in the power-saving state.
     */
    public static final boolean isPowerSave() {
        return isBackgroundOrPowerSaving() && SystemClock.elapsedRealtime() - BACKGROUND_BEGIN_TIME >= POWERSAVE_TIMESPAN;
    }

    /**
     * How long in background mode, in millisecond.
     */
    public static long inBackgroundTime() {
        return isForeground() ? 0 : (SystemClock.elapsedRealtime() - BACKGROUND_BEGIN_TIME);
    }

    /**
     * Indicates the application is currently in the background or power-saving
     * state.
     * 
     * @return Whether the application stats in the background or power-saving
     *         state.
     */
    public static final boolean isBackgroundOrPowerSaving() {
        return BACKGROUND_BEGIN_TIME > 0;
    }

    public static RuntimeState getRuntimeState() {
        return isForeground() ? RuntimeState.Foreground : (isBackground() ? RuntimeState.Background
                : RuntimeState.PowerSaving);
    }

    /**
     * Set the current state of the application.
     * 
     * @param bg
     *            Whether the application is currently in the background.
     */
    public static void setBackground(boolean bg) {
        synchronized (WnsGlobal.class) {
            // Only a real switch resets the timer, so repeated background calls do not restart the
            // power-saving countdown.
            if (isBackgroundOrPowerSaving() != bg) {
                BACKGROUND_BEGIN_TIME = bg ? SystemClock.elapsedRealtime() : 0;
                checkRuntimeState();
            }
        }
    }

    public static interface RuntimeStateListener {
        public abstract void onRuntimeStateListener(RuntimeState last, RuntimeState now);
    }

    public static void addRuntimeStateListener(RuntimeStateListener listener) {
        synchronized (WnsGlobal.RUNTIME_STATE_LISTENERS) {
            WnsGlobal.RUNTIME_STATE_LISTENERS.add(listener);
        }
    }

    public static void removeRuntimeStateListener(RuntimeStateListener listener) {
        synchronized (WnsGlobal.RUNTIME_STATE_LISTENERS) {
            WnsGlobal.RUNTIME_STATE_LISTENERS.remove(listener);
        }
    }

    private static String[] guestPrefixList = new String[] {};

    public static void setGuestPrefix(String array) {
        try {
            // A null argument throws here and leaves the list null, which makes needGuestPrefix
            // always false.
            guestPrefixList = array.split(";");
        } catch (Exception e) {
            guestPrefixList = null;
        }

        AccessCollector.getInstance().setCollectFilter(new AccessCollector.Filter() {
            {
                Zygote.class.getName();
            }

            @Override
            public Statistic onStatisticCollect(Statistic s) {
                String realQq = s.getValue(10);

                // Matches whole entries only, not prefixes; a matching value gets ".qq" appended
                // before it is collected.
                if (needGuestPrefix(realQq)) {
                    s.setValue(10, realQq + ".qq");
                }

                return s;
            }
        });
    }

    public static boolean needGuestPrefix(String qid) {
        if (guestPrefixList != null) {
            for (String prefix : guestPrefixList) {
                // Exact match of each split entry; an empty input yields one empty entry that
                // matches an empty qid.
                if (prefix.equals(qid)) {
                    return true;
                }
            }
        }

        return false;
    }
}
