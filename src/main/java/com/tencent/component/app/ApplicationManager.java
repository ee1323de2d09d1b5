package com.tencent.component.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Looks at and ends the processes of this application.
 */
public class ApplicationManager {

    private static volatile ApplicationManager sInstance;

    private final Context mContext;

    private ApplicationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ApplicationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ApplicationManager.class) {
                if (sInstance == null) {
                    sInstance = new ApplicationManager(context);
                }
            }
        }
        return sInstance;
    }

    private List<ActivityManager.RunningAppProcessInfo> runningProcesses() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null ? am.getRunningAppProcesses() : null;
    }

    /** Whether a process of this application is showing to the user. */
    public boolean isForeground() {
        List<ActivityManager.RunningAppProcessInfo> processes = runningProcesses();
        if (processes != null) {
            int uid = Process.myUid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.uid == uid && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Kills every process of this application except the given pids, the calling process last
     * (when it is not spared).
     */
    public void killAll(int... excludePids) {
        int myPid = Process.myPid();
        int uid = Process.myUid();
        List<ActivityManager.RunningAppProcessInfo> processes = runningProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.uid == uid && info.pid != myPid && !contains(excludePids, info.pid)) {
                    Process.killProcess(info.pid);
                }
            }
        }
        if (!contains(excludePids, myPid)) {
            Process.killProcess(myPid);
        }
    }

    private static boolean contains(int[] pids, int pid) {
        if (pids != null) {
            for (int p : pids) {
                if (p == pid) {
                    return true;
                }
            }
        }
        return false;
    }
}
