/*
 * Debug-time timing and logging helpers. startup and startupEnd measure wall-clock and thread CPU
 * time between two calls through shared static fields. start and stop bracket a span with a
 * PerfRecord stamped from uptime. The print methods log a message and pick the log level from the
 * elapsed milliseconds, and print returns a timestamp that printSpanTime takes as its start. Most
 * methods do nothing unless DebugConfig reports the app context as debuggable; stop instead relies
 * on start having returned null in that case.
 */
package com.tencent.component.debug;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.component.Ext;
import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

@Public
public final class PerfTracer extends Tracer {

    private static final String TAG = PerfTracer.class.getSimpleName();
    /**
     * Both fields are shared by startup and startupEnd; if startupEnd runs without an earlier
     * startup, it measures from zero rather than from a real starting point.
     */
    private static long realTime = 0;
    private static long cpuTime = 0;

    public static void startup() {
        realTime = System.currentTimeMillis();
        // Thread CPU time counts only the calling thread, so startupEnd must run on the same
        // thread as startup for the ratio to mean anything.
        cpuTime = SystemClock.currentThreadTimeMillis();
    }

    public static void startupEnd(String msg) {
        long tRealTime = System.currentTimeMillis() - realTime;
        long tCpuTime = SystemClock.currentThreadTimeMillis() - cpuTime;
        // The last figure is CPU time as an integer percentage of wall time: for example, 150 ms
        // CPU over 600 ms real gives 25%; a zero real time prints 0 so there is no division by
        // zero.
        printf("startup_tracer", msg + " realTime:" + tRealTime + " cpuTime:" + tCpuTime + " " + (tRealTime != 0 ? tCpuTime * 100 / tRealTime : 0) + "%");
    }

    private PerfTracer() {
        Zygote.class.getName();
    }

    @Public
    public static PerfRecord start(String msg) {
        PerfRecord record = null;
        // When the app is not debuggable, null is returned, and stop ignores null, so callers can
        // pair start and stop without checking.
        if (DebugConfig.isDebuggable(Ext.getContext())) {
            record = new PerfRecord(now(), msg);
            Log.v(TAG, "Message:" + record.msg);
        }
        return record;
    }

    @Public
    public static void stop(String logTag, PerfRecord record) {
        if (record == null) {
            return;
        }
        long start = record.time;
        // Both ends use now(), which is uptime, so changes to the wall clock do not skew the span.
        long end = now();
        Log.v(logTag, String.valueOf((end - start)));
        Log.v(TAG, "Tag:" + logTag + " Time:" + String.valueOf(end - start) + "ms" + " Message:" + record.msg);
    }

    @Public
    public static void printf(String logTag, String msg) {
        if (DebugConfig.isDebuggable(Ext.getContext())) {
            Log.v(logTag, TextUtils.isEmpty(msg) ? "Empty Message" : msg);
        }
    }

    public static void printfSpanTime(String logTag, String msg, long span) {
        if (DebugConfig.isDebuggable(Ext.getContext())) {
            String message = TextUtils.isEmpty(msg) ? "Empty Message" : msg;
            // The thresholds are strict: a span of 600 ms logs as error, 250 ms as warning, and
            // exactly 100 ms as info.
            if (span > 500) {
                Log.e(logTag, message + "-" + span + "ms");
            } else if (span > 100) {
                Log.w(logTag, message + "-" + span + "ms");
            } else {
                Log.i(logTag, message + "-" + span + "ms");
            }
        }
    }

    public static long print(String logTag, String msg) {
        // -1 means nothing was logged; printSpanTime is gated by the same debug check, so that -1
        // is never used as a start.
        long time = -1;

        if (DebugConfig.isDebuggable(Ext.getContext())) {
            Log.v(logTag, TextUtils.isEmpty(msg) ? "Empty Message" : msg);
            time = System.currentTimeMillis();
        }

        return time;
    }

    public static long printSpanTime(String logTag, String msg, long start) {
        long time = -1;

        if (DebugConfig.isDebuggable(Ext.getContext())) {
            time = System.currentTimeMillis();
            // start must come from System.currentTimeMillis, as print returns, and not from the
            // uptime clock used by start and stop.
            long span = time - start;
            String message = TextUtils.isEmpty(msg) ? "Empty Message" : msg;
            if (span > 500) {
                Log.e(logTag, message + "-" + span + "ms");
            } else if (span > 100) {
                Log.w(logTag, message + "-" + span + "ms");
            } else {
                Log.i(logTag, message + "-" + span + "ms");
            }
        }

        return time;
    }

    private static long now() {
        return SystemClock.uptimeMillis();
    }

    @Public
    public static class PerfRecord implements Parcelable {
        /**
         * The start time in uptime milliseconds, fixed at creation; msg stays mutable, and
         * setMessage returns the record for chaining.
         */
        final long time;
        String msg;

        PerfRecord(long time, String msg) {
            Zygote.class.getName();
            this.time = time;
            this.msg = msg;
        }

        public String getMessage() {
            return msg;
        }

        public PerfRecord setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are read in the same order writeToParcel writes them, a long then a string;
         * changing either side alone corrupts unparceling.
         */
        private PerfRecord(Parcel in) {
            Zygote.class.getName();
            time = in.readLong();
            msg = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(time);
            dest.writeString(msg);
        }

        public static final Parcelable.Creator<PerfRecord> CREATOR = new Parcelable.Creator<PerfRecord>() {

            {
                Zygote.class.getName();
            }

            @Override
            public PerfRecord createFromParcel(Parcel in) {
                return new PerfRecord(in);
            }

            @Override
            public PerfRecord[] newArray(int size) {
                return new PerfRecord[size];
            }
        };
    }
}
