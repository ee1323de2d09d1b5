/*
 * Counts crashes that happen inside a protection window and turns patch loading off once the count
 * reaches two. It is a process-wide singleton. The count is kept in shared preferences, so crashes
 * in successive launches add up. startProtection opens the window for a given number of seconds,
 * and recordCrash increments the count only while the window is open.
 */
package com.jalnovik.app.initialize;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovik.component.loader.PatchLibLoader;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PatchProtector {

    private static PatchProtector instance;

    private SharedPreferences prefs;
    private boolean protecting;
    private int crashCount;

    public static synchronized PatchProtector getInstance(Context ctx) {
        if (instance == null) {
            instance = new PatchProtector(ctx);
        }
        return instance;
    }

    private PatchProtector(Context ctx) {
        Zygote.class.getName();
        prefs = ctx.getSharedPreferences("PatchProtector", Context.MODE_MULTI_PROCESS);
        // Resumes the count saved by earlier processes, or starts at 0 when nothing was saved.
        crashCount = prefs.getInt("Crash_Count", 0);
    }

    public void startProtection(int time) {
        protecting = true;
        // Each call creates its own one-thread scheduler. The scheduled task closes the window and
        // then shuts that scheduler down.
        final ScheduledExecutorService scheduleTaskExecutor = Executors.newScheduledThreadPool(1);
        scheduleTaskExecutor.schedule(new Runnable() {
            {
                Zygote.class.getName();
            }

            @Override
            public void run() {
                protecting = false;
                scheduleTaskExecutor.shutdown();
            }
        }, time, TimeUnit.SECONDS);
    }

    public void recordCrash() {
        if (protecting) {
            crashCount += 1;
        }
        // Checked even outside the window, so a stored count of 2 or more disables patches again
        // on any later call. Example: stored 1, then a crash while protecting gives 2, and patches
        // are disabled.
        if (crashCount >= 2) {
            PatchLibLoader.setPatchEnable(false);
            QZLog.d("PatchProtector", "crash count 1->2, disable patch.");
        }
        // commit writes synchronously, so the count is stored before recordCrash returns.
        prefs.edit().putInt("Crash_Count", crashCount).commit();
    }
}
