package com.tencent.component.performancemonitor.cpu;

import android.os.Process;

import com.tencent.component.performancemonitor.PerformanceMonitorEnv;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

/**
 * Samples the device and process cpu usage from /proc every second while started, keeping the
 * last samples.
 */
public class CPUMonitor {
    private static final long INTERVAL = 1000;
    private static final int MAX_SAMPLES = 10;
    private static final int BUSY_PERCENT = 80;
    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("HH:mm:ss.SSS");

    /** time, device percent, process percent */
    private static final LinkedList<long[]> sSamples = new LinkedList<long[]>();
    private static long sLastTotal, sLastIdle, sLastApp;

    private static final Runnable sSampler = new Runnable() {
        @Override
        public void run() {
            sample();
            PerformanceMonitorEnv.g().getTimerThreadHandler().postDelayed(this, INTERVAL);
        }
    };

    public static void start() {
        stop();
        PerformanceMonitorEnv.g().getTimerThreadHandler().post(sSampler);
    }

    public static void stop() {
        PerformanceMonitorEnv.g().getTimerThreadHandler().removeCallbacks(sSampler);
    }

    /** True when a sample taken in the window shows the device cpu busy. */
    public static boolean isCPUbusy(long start, long end) {
        synchronized (sSamples) {
            for (long[] s : sSamples) {
                if (s[0] >= start && s[0] <= end + INTERVAL && s[1] >= BUSY_PERCENT) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The recent samples, one per line: time, device %, process %. */
    public static String getCPURateInfo() {
        StringBuilder sb = new StringBuilder();
        synchronized (sSamples) {
            for (long[] s : sSamples) {
                sb.append(TIME_FORMATTER.format(s[0])).append(" cpu:").append(s[1]).append("% app:").append(s[2]).append("%\r\n");
            }
        }
        return sb.toString();
    }

    private static void sample() {
        String[] cpu = readFirstLine("/proc/stat");
        String[] app = readFirstLine("/proc/" + Process.myPid() + "/stat");
        if (cpu == null || cpu.length < 8) {
            return;
        }
        long idle = Long.parseLong(cpu[4]);
        long total = 0;
        for (int i = 1; i < 8; i++) {
            total += Long.parseLong(cpu[i]);
        }
        long appTime = app != null && app.length > 14 ? Long.parseLong(app[13]) + Long.parseLong(app[14]) : 0;
        long dTotal = total - sLastTotal;
        if (sLastTotal != 0 && dTotal > 0) {
            long[] s = {System.currentTimeMillis(), 100 * (dTotal - (idle - sLastIdle)) / dTotal, 100 * (appTime - sLastApp) / dTotal};
            synchronized (sSamples) {
                sSamples.addLast(s);
                if (sSamples.size() > MAX_SAMPLES) {
                    sSamples.removeFirst();
                }
            }
        }
        sLastTotal = total;
        sLastIdle = idle;
        sLastApp = appTime;
    }

    private static String[] readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line != null ? line.trim().split("\\s+") : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
