/*
 * Stand-in for the safe-mode SDK client (whose manager runs in its own process in the SDK). It
 * keeps the crash, login, runtime and database failure counters of this process in memory; safe
 * mode is entered when restartMaxTimes crashes fall within restartDurationThreshold ms, when a
 * database failure count reaches its threshold, or on triggerSafeMode. Listeners are then told the
 * restriction flags; autoClearCache returns them (bit 1 = safe mode) until autoClearNotify.
 */
package com.tencent.safemode;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SafeModeManagerClient {
    private static final SafeModeManagerClient instance = new SafeModeManagerClient();

    private static final int FLAG_SAFE_MODE = 1;
    private static final int FLAG_CLEAR_DB = 16;

    private final CopyOnWriteArrayList<SafeModeListener> listeners = new CopyOnWriteArrayList<SafeModeListener>();
    private final HashMap<Integer, Integer> runtimeFails = new HashMap<Integer, Integer>();
    private final long restartDurationThreshold = 60000L;
    private final long restartMaxTimes = 3L;
    private int crashCount;
    private long firstCrashTime;
    private int loginFailCount;
    private int pendingFlags;
    private boolean clearAppDataNextStart;

    public static SafeModeManagerClient getInstance() {
        return instance;
    }

    public void addListener(SafeModeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void crashInc(long time, int crashType) {
        if (crashCount == 0 || time - firstCrashTime > restartDurationThreshold) {
            crashCount = 0;
            firstCrashTime = time;
        }
        if (++crashCount >= restartMaxTimes) {
            triggerSafeMode(FLAG_SAFE_MODE, SafeModeConst.SafeModeScene.NORMAL_CRASH);
        }
    }

    public synchronized int getCrashCount() {
        return crashCount;
    }

    public void dbFailInc(int count, int thresh) {
        if (count >= thresh) {
            triggerSafeMode(FLAG_CLEAR_DB, SafeModeConst.SafeModeScene.DB_FAIL);
        }
    }

    public synchronized void loginFailInc() {
        loginFailCount++;
    }

    public synchronized void loginSucc() {
        loginFailCount = 0;
    }

    public synchronized void runtimeFailInc(int scene) {
        Integer n = runtimeFails.get(scene);
        runtimeFails.put(scene, n == null ? 1 : n + 1);
    }

    public synchronized void clearRuntimeFailCount(int scene) {
        runtimeFails.remove(scene);
    }

    public long getRestartDurationThreshold() {
        return restartDurationThreshold;
    }

    public long getRestartMaxTimes() {
        return restartMaxTimes;
    }

    /** The stand-in keeps its built-in thresholds. */
    public void updateCfg(Map<String, Map<String, Object>> configs) {
    }

    public void triggerSafeMode(int flag, int scene) {
        synchronized (this) {
            pendingFlags |= FLAG_SAFE_MODE | flag;
        }
        for (SafeModeListener listener : listeners) {
            listener.reportToMM("safemode_trigger", "scene:" + scene + " flag:" + flag);
            listener.notifyRestrict(flag);
        }
    }

    public synchronized int autoClearCache() {
        return pendingFlags;
    }

    /** The app has applied the restriction flags. */
    public synchronized void autoClearNotify(int flag) {
        pendingFlags &= ~flag;
        if ((pendingFlags & ~FLAG_SAFE_MODE) == 0) {
            pendingFlags = 0;
            crashCount = 0;
        }
    }

    public synchronized void setClearAppDataNextStart(boolean set, boolean clear) {
        clearAppDataNextStart = set && clear;
    }

    public boolean isWnsProcess() {
        return processName().endsWith(":wns");
    }

    public boolean shouldStartWns() {
        return true;
    }

    private static String processName() {
        try {
            FileInputStream in = new FileInputStream("/proc/self/cmdline");
            byte[] buf = new byte[256];
            int n = in.read(buf);
            in.close();
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end);
        } catch (Exception e) {
            return "";
        }
    }
}
