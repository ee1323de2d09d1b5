/*
 * Stand-in for the safe-mode SDK client (whose manager runs in its own process in the SDK). It
 * keeps the crash, login and runtime failure counters and the pending flags in a small file in the
 * application's files dir, so that they outlast the process; safe
 * mode is entered when restartMaxTimes crashes fall within restartDurationThreshold ms, when a
 * database failure count reaches its threshold, or on triggerSafeMode. Listeners are then told the
 * restriction flags; autoClearCache returns them (bit 1 = safe mode), each until autoClearNotify
 * acknowledges it; the safe-mode bit, with the crash count, is cleared by the next start's
 * autoClearCache, which reports it.
 */
package com.tencent.safemode;

import android.app.ActivityThread;
import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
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

    /** The file of the counters and flags; null before the application exists. */
    private static File file() {
        Application app = ActivityThread.currentApplication();
        return app != null ? new File(app.getFilesDir(), "safemode") : null;
    }

    private synchronized void load() {
        File file = file();
        if (file == null) {
            return;
        }
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            // no file yet: nothing counted
        }
        crashCount = Integer.parseInt(p.getProperty("crashCount", "0"));
        firstCrashTime = Long.parseLong(p.getProperty("firstCrashTime", "0"));
        loginFailCount = Integer.parseInt(p.getProperty("loginFailCount", "0"));
        pendingFlags = Integer.parseInt(p.getProperty("pendingFlags", "0"));
        clearAppDataNextStart = Boolean.parseBoolean(p.getProperty("clearAppDataNextStart"));
        runtimeFails.clear();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("runtimeFail.")) {
                runtimeFails.put(Integer.valueOf(key.substring(12)), Integer.valueOf(p.getProperty(key)));
            }
        }
    }

    private synchronized void save() {
        File file = file();
        if (file == null) {
            return;
        }
        Properties p = new Properties();
        p.setProperty("crashCount", String.valueOf(crashCount));
        p.setProperty("firstCrashTime", String.valueOf(firstCrashTime));
        p.setProperty("loginFailCount", String.valueOf(loginFailCount));
        p.setProperty("pendingFlags", String.valueOf(pendingFlags));
        p.setProperty("clearAppDataNextStart", String.valueOf(clearAppDataNextStart));
        for (Map.Entry<Integer, Integer> e : runtimeFails.entrySet()) {
            p.setProperty("runtimeFail." + e.getKey(), String.valueOf(e.getValue()));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void crashInc(long time, int crashType) {
        load();
        if (crashCount == 0 || time - firstCrashTime > restartDurationThreshold) {
            crashCount = 0;
            firstCrashTime = time;
        }
        crashCount++;
        save();
        if (crashCount >= restartMaxTimes) {
            triggerSafeMode(FLAG_SAFE_MODE, SafeModeConst.SafeModeScene.NORMAL_CRASH);
        }
    }

    public synchronized int getCrashCount() {
        load();
        return crashCount;
    }

    public void dbFailInc(int count, int thresh) {
        if (count >= thresh) {
            triggerSafeMode(FLAG_CLEAR_DB, SafeModeConst.SafeModeScene.DB_FAIL);
        }
    }

    public synchronized void loginFailInc() {
        load();
        loginFailCount++;
        save();
    }

    public synchronized void loginSucc() {
        load();
        loginFailCount = 0;
        save();
    }

    public synchronized void runtimeFailInc(int scene) {
        load();
        Integer n = runtimeFails.get(scene);
        runtimeFails.put(scene, n == null ? 1 : n + 1);
        save();
    }

    public synchronized void clearRuntimeFailCount(int scene) {
        load();
        runtimeFails.remove(scene);
        save();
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
            load();
            pendingFlags |= FLAG_SAFE_MODE | flag;
            save();
        }
        for (SafeModeListener listener : listeners) {
            listener.reportToMM("safemode_trigger", "scene:" + scene + " flag:" + flag);
            listener.notifyRestrict(flag);
        }
    }

    /** The flags for this start; the safe-mode flag is reported to this one start. */
    public synchronized int autoClearCache() {
        load();
        int flags = pendingFlags;
        if ((flags & FLAG_SAFE_MODE) != 0) {
            pendingFlags &= ~FLAG_SAFE_MODE;
            crashCount = 0;
            save();
        }
        return flags;
    }

    /** The app has applied the restriction flags; the safe-mode flag stays for the next start. */
    public synchronized void autoClearNotify(int flag) {
        load();
        pendingFlags &= ~flag | FLAG_SAFE_MODE;
        save();
    }

    public synchronized void setClearAppDataNextStart(boolean set, boolean clear) {
        load();
        clearAppDataNextStart = set && clear;
        save();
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
