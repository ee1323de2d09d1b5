/*
 * Ends the process after long uptime in power-save mode, checked through a static clock listener.
 * When `isSuicideTime` holds, the listener first sends a `SUICIDE_TIME` event carrying this
 * process id. It calls `System.exit` only if that send reports failure.
 */
package com.tencent.wns.service;

import android.os.Process;

import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.OnClockListener;
import com.tencent.base.os.clock.SimpleClock;
import com.tencent.wns.data.Const;

import dalvik.system.Zygote;

public class WnsSuicide {
    private static final long INTERVAL_CHECK_SUICIDE = 30000;
    private static SimpleClock SUICIDE_CLOCK = null;
    private static OnClockListener SUICIDE_CLOCK_LISTENER = null;
    private static boolean SUICIDE_ENABLED = true;
    private static long SUICIDE_TIMESPAN = 0;

    static {
        SUICIDE_ENABLED = true;
        // 43200000 is the default uptime limit until `setTimespan` replaces it.
        SUICIDE_TIMESPAN = 43200000L;
        SUICIDE_CLOCK = null;
        SUICIDE_CLOCK_LISTENER = new OnClockListener() {
            {
                Zygote.class.getName();
            }

            @Override
            public boolean onClockArrived(Clock clock) {
                if (WnsSuicide.isSuicideTime()) {
                    if (!WnsNotify.sendEvent(Const.Event.SUICIDE_TIME, Process.myPid())) {
                        System.exit(0);
                    }
                }
                return true;
            }
        };
    }

    public WnsSuicide() {
        Zygote.class.getName();
    }

    public static final void setEnabled(boolean enabled) {
        // Does nothing; the enabled flag is not changed here
    }

    public static final void setTimespan(long timespan) {
        SUICIDE_TIMESPAN = timespan;
    }

    public static boolean isSuicideTime() {
        // All three conditions must hold. Uptime must strictly exceed the timespan, so a value
        // equal to it does not count.
        return SUICIDE_ENABLED && WnsGlobal.startupTimespan() > SUICIDE_TIMESPAN && WnsGlobal.isPowerSave();
    }
}
