package com.tencent.component.debug;

import android.os.SystemClock;

import com.tencent.component.utils.LogUtil;

/**
 * Measures how long a named piece of work takes and logs it.
 */
public final class TimeTracer {

    private static final String TAG = "TimeTracer";

    public static final class TimeRecord {
        private final long startTime;
        private String message;

        TimeRecord(String message, long startTime) {
            this.message = message;
            this.startTime = startTime;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    private TimeTracer() {
    }

    public static TimeRecord start(String message) {
        return new TimeRecord(message, SystemClock.uptimeMillis());
    }

    public static void stop(TimeRecord record) {
        if (record != null) {
            LogUtil.d(TAG, record.message + " cost " + (SystemClock.uptimeMillis() - record.startTime) + "ms");
        }
    }
}
