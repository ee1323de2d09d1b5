/*
 * Sends the CPU core count and a coarse total-memory figure to MMSystemReporter, skipping the
 * reports until 24 hours have passed since the timestamp stored in Option under
 * "last_report_time".
 */
package com.jalnovik.component.performancemonitor;

import com.jalnovik.component.report.MMSystemReporter;
import com.tencent.component.utils.PerformanceUtil;
import com.tencent.wns.data.Option;

import dalvik.system.Zygote;

public class CpuReport
{

    public CpuReport()
    {
        Zygote.class.getName();
    }

    public static void reportDaily()
    {
        long l = Option.getLong("last_report_time", 0L);
        // 0x5265c00 is 86,400,000 ms; with nothing stored the default 0 makes the first call
        // report.
        if (System.currentTimeMillis() - l >= 0x5265c00L)
        {
            // Stamped before reporting, so a failure in either report still waits a full day
            // before retrying.
            Option.putLong("last_report_time", System.currentTimeMillis()).commit();
            reportCoreCount();
            reportMemory();
        }
    }

    private static void reportCoreCount()
    {
        MMSystemReporter.report("qz.cpu.core", PerformanceUtil.getNumCores(), "");
    }

    private static void reportMemory()
    {
        // Drops the low 28 bits, then multiplies by 256: 2,000,000,000 >>> 28 = 7, then 7 << 8 =
        // 1792.
        MMSystemReporter.report("qz.cpu.mem", (int)(PerformanceUtil.getTotalMemory() >>> 28 << 8), "");
    }
}
