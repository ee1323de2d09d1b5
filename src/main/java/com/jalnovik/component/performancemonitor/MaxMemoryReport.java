/*
 * Keeps the largest total PSS of this process seen so far in peakPss. sample() refills one reused
 * MemoryInfo and raises the maximum; sampleTask calls sample() and then reschedules itself 10
 * seconds later on the named background handler thread, so once posted it keeps sampling at that
 * interval.
 */
package com.jalnovik.component.performancemonitor;

import android.os.Debug;

import com.tencent.component.utils.handler.HandlerThreadFactory;

import dalvik.system.Zygote;

public class MaxMemoryReport
{
    private static long peakPss;
    private static Runnable sampleTask;
    private static Debug.MemoryInfo memoryInfo;

    static
    {
        MaxMemoryReport.peakPss = 0L;
        memoryInfo = new Debug.MemoryInfo();
        sampleTask = new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                MaxMemoryReport.sample();
                // Removing any pending copy first leaves at most one scheduled run, so extra runs
                // do not stack up and shorten the interval.
                HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread").removeCallbacks(MaxMemoryReport.sampleTask);
                HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread").postDelay(MaxMemoryReport.sampleTask, 10000L);
            }
        };
    }

    public MaxMemoryReport()
    {
        Zygote.class.getName();
    }

    public static void sample() {
        Debug.getMemoryInfo(MaxMemoryReport.memoryInfo);
        // getTotalPss() is in kilobytes; a lower reading is ignored, so peakPss never drops.
        if (MaxMemoryReport.peakPss < MaxMemoryReport.memoryInfo.getTotalPss()) {
            MaxMemoryReport.peakPss = MaxMemoryReport.memoryInfo.getTotalPss();
        }
    }
}
