/*
 * Times app startup as a chain of steps and forwards each step to MonitorManager as a scene
 * record, under scene code 8 when warmStart is set and 7 otherwise. startRecord stamps the clock
 * and opens the scene; every later recordStep measures the gap since the previous stamp, swaps the
 * step description for a short alias from the sceneNames table when one is registered, records and
 * logs it, and moves the stamp forward. printStartup feeds recordStep only while startupFinished
 * is false. The alias table is built once, in the static initializer, before any method can run.
 */
package com.jalnovik.component.performancemonitor;

import com.syteria.util.Envi;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.performancemonitor.MonitorManager;

import dalvik.system.Zygote;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TimePrinter {
    /**
     * Set false by startRecord; while true, printStartup logs an error instead of recording a
     * step.
     */
    public static boolean startupFinished = false;
    /**
     * Keys are the scene code concatenated with a step description, and values are the alias. This
     * initializer runs before the static block below because it comes first in the text, and
     * registerScene needs the map to exist already. Only the static block writes to it; afterwards
     * it is only read.
     */
    private static HashMap<String, String> sceneNames = new HashMap<String, String>();
    private static final SimpleDateFormat timeFormat;
    /**
     * Picks scene code 8 when true and 7 when false, both for opening the scene and for every
     * step, so startRecord and recordStep must see the same value for steps to land in the scene
     * that was opened.
     */
    private static boolean warmStart;
    /**
     * After the first recordStep this holds the time of the previous step, not of startRecord; it
     * stays 0 until startRecord runs.
     */
    private static long startTime;
    private static long lastSceneStart;
    private static long scratchTimeA;
    private static long scratchTimeB;
    private static StringBuilder logBuffer;
    private static ConcurrentHashMap<Integer, Long> sceneStartTimes;
    private static final int processId;

    static {
        timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        TimePrinter.warmStart = false;
        TimePrinter.startTime = 0L;
        TimePrinter.lastSceneStart = 0L;
        TimePrinter.sceneStartTimes = new ConcurrentHashMap<Integer, Long>();
        TimePrinter.scratchTimeA = 0L;
        TimePrinter.scratchTimeB = 0L;
        TimePrinter.logBuffer = new StringBuilder();
        // Read once, when the class is initialized, so it is the pid of the process that loaded
        // this class.
        processId = android.os.Process.myPid();
        // Each entry maps an exact step description, including any trailing " >>>>>", to its
        // alias; a description that differs by a single character finds no alias and is recorded
        // verbatim. Aliases are single letters, doubled letters or a letter with a digit.
        registerScene(7, "attachBaseContext initEventCenter", "a");
        registerScene(7, "QZoneTabActivity onResume >>>>>", "a1");
        registerScene(7, "SplashActivity setSplashImage end", "a2");
        registerScene(7, "Application onCreate QZoneSafeMode.initQZSafeMode", "aa");
        registerScene(7, "attachBaseContext loadAndCopyDalvikHackDexFile", "b");
        registerScene(7, "QZoneTabActivity onResume checkShowGuideWhenOnResume", "b1");
        registerScene(7, "CompoundFriendFeedFragment onCreateView end", "b2");
        registerScene(7, "Application onCreate initCrashReport", "bb");
        registerScene(7, "attachBaseContext Ext.init", "c");
        registerScene(7, "QZoneTabActivity onResume end >>>>>", "c1");
        registerScene(7, "Application onCreate initSmartDb", "cc");
        registerScene(7, "attachBaseContext wns ext Qzone.init", "d");
        registerScene(7, "QZoneTabActivity onWindowFocusChanged >>>>>", "d1");
        registerScene(7, "Application onCreate NativeH.initNativeHook", "dd");
        registerScene(7, "attachBaseContext end >>>>>", "e");
        registerScene(7, "SplashActivity enterMainPageInner login success >>>>>", "e1");
        registerScene(7, "Application onCreate ModuleManager.init", "ee");
        registerScene(7, "CompoundFriendFeedFragment onCreateView", "f");
        registerScene(7, "SplashActivity enterMainPageInner Lanch.toMainPage", "f1");
        registerScene(7, "Application onCreate initPluginScheme", "ff");
        registerScene(7, "QZoneFriendFeedActivity initUI", "g");
        registerScene(7, "SplashActivity onCreate >>>>>", "g1");
        registerScene(7, "Application onCreate ImageManagerEnv.init", "gg");
        registerScene(7, "QZoneFriendFeedActivity initUI setContentView", "h");
        registerScene(7, "SplashActivity isEnterSafeMode", "h1");
        registerScene(7, "Application onCreate PerformanceMonitorEnv.init", "hh");
        registerScene(7, "QZoneFriendFeedActivity initUI bind ui", "i");
        registerScene(7, "SplashActivity addActivity", "i1");
        registerScene(7, "Application onCreate initDownloadFactory", "ii");
        registerScene(7, "QZoneFriendFeedActivity initUI initFragment", "j");
        registerScene(7, "SplashActivity initUI", "j1");
        registerScene(7, "Application onCreate applicationOnCreate", "jj");
        registerScene(7, "QZoneFriendFeedActivity onCreate >>>>>", "k");
        registerScene(7, "SplashActivity onCreate end >>>>>", "k1");
        registerScene(7, "Application onCreate end >>>>>", "kk");
        registerScene(7, "QZoneFriendFeedActivity onCreate super", "l");
        registerScene(7, "SplashActivity onCreateEvent addInterestedThing", "l1");
        registerScene(7, "attachBaseContext loadDexAndCopyDexFile", "ll");
        registerScene(7, "QZoneFriendFeedActivity onCreate onCreateReal", "m");
        registerScene(7, "SplashActivity onCreateEvent checkLoginStatus", "m1");
        registerScene(7, "QZoneTabActivity onCreate >>>>>", "mm");
        registerScene(7, "QZoneFriendFeedActivity onCreate setContentView", "n");
        registerScene(7, "SplashActivity onCreateEvent end", "n1");
        registerScene(7, "QZoneTabActivity onCreate super", "nn");
        registerScene(7, "QZoneFriendFeedActivity onCreate end >>>>>", "o");
        registerScene(7, "SplashActivity onResume >>>>>", "o1");
        // Same description as the "nn" entry above, so this put replaces it: a lookup for code 7
        // and "QZoneTabActivity onCreate super" yields "oo", and "nn" is never returned.
        registerScene(7, "QZoneTabActivity onCreate super", "oo");
        registerScene(7, "QZoneFriendFeedActivity onCreateReal >>>>>", "p");
        registerScene(7, "SplashActivity onResume end >>>>>", "p1");
        registerScene(7, "QZoneTabActivity onCreate showVideoForFirstTime", "pp");
        registerScene(7, "QZoneFriendFeedActivity onCreateReal addInterestedThing", "q");
        registerScene(7, "SplashActivity onWindowFocusChanged >>>>>", "q1");
        registerScene(7, "QZoneTabActivity onCreate QZoneSplashService.getInstance", "qq");
        registerScene(7, "QZoneFriendFeedActivity onCreateReal initUI", "r");
        registerScene(7, "SplashActivity onWindowFocusChanged Delayed Event", "r1");
        registerScene(7, "QZoneTabActivity onCreate QzTbsUtil.getInstance().checkTbsState()", "rr");
        registerScene(7, "QZoneFriendFeedActivity onCreateReal initData", "s");
        registerScene(7, "SplashActivity onWindowFocusChanged onCreateEvent", "s1");
        registerScene(7, "QZoneTabActivity onCreate processNetworkPermission", "ss");
        registerScene(7, "QZoneFriendFeedActivity onCreateReal end >>>>>", "t");
        registerScene(7, "SplashActivity onWindowFocusChanged getNumCores", "t1");
        registerScene(7, "QZoneTabActivity onCreate FacadeProxy.INSTANCE.getServiceInterface().getMyFacade()", "tt");
        registerScene(7, "QZoneFriendFeedActivity onEventMainThread tab_activity focus change >>>>>", "u");
        registerScene(7, "SplashActivity onWindowFocusChanged getCpuFrequence", "u1");
        registerScene(7, "QZoneTabActivity onCreate addInterestedThing", "uu");
        registerScene(7, "QZoneFriendFeedActivity onEventMainThread tab_activity focus change end >>>>>", "v");
        registerScene(7, "SplashActivity onWindowFocusChanged getTotalMemory", "v1");
        registerScene(7, "QZoneTabActivity onCreate updateThemeResources", "vv");
        registerScene(7, "QZoneFriendFeedActivity onResume >>>>>", "w");
        registerScene(7, "SplashActivity onWindowFocusChanged MainProcess.init", "w1");
        registerScene(7, "QZoneTabActivity onCreate setContentView", "ww");
        registerScene(7, "QZoneFriendFeedActivity onResume end >>>>>", "x");
        registerScene(7, "SplashActivity onWindowFocusChanged onEnterForeground", "x1");
        registerScene(7, "QZoneTabActivity onCreate initUI", "xx");
        registerScene(7, "QZoneFriendFeedActivity onWindowFocusChanged >>>>>", "y");
        registerScene(7, "SplashActivity onWindowFocusChanged end >>>>>", "y1");
        registerScene(7, "QZoneTabActivity onCreate initData", "yy");
        registerScene(7, "Application onCreate start >>>>>", "z");
        registerScene(7, "SplashActivity setSplashImage getSplashView", "z1");
        registerScene(7, "QZoneTabActivity onCreate end >>>>>", "zz");
        registerScene(7, "attachBaseContext >>>>>", "c2");
        // Code 8 repeats the code-7 descriptions and aliases, so with warmStart set the steps
        // report under the same aliases as without it.
        registerScene(8, "attachBaseContext initEventCenter", "a");
        registerScene(8, "QZoneTabActivity onResume >>>>>", "a1");
        registerScene(8, "SplashActivity setSplashImage end", "a2");
        registerScene(8, "Application onCreate QZoneSafeMode.initQZSafeMode", "aa");
        registerScene(8, "attachBaseContext loadAndCopyDalvikHackDexFile", "b");
        registerScene(8, "QZoneTabActivity onResume checkShowGuideWhenOnResume", "b1");
        registerScene(8, "CompoundFriendFeedFragment onCreateView end", "b2");
        registerScene(8, "Application onCreate initCrashReport", "bb");
        registerScene(8, "attachBaseContext Ext.init", "c");
        registerScene(8, "QZoneTabActivity onResume end >>>>>", "c1");
        registerScene(8, "Application onCreate initSmartDb", "cc");
        registerScene(8, "attachBaseContext wns ext Qzone.init", "d");
        registerScene(8, "QZoneTabActivity onWindowFocusChanged >>>>>", "d1");
        registerScene(8, "Application onCreate NativeH.initNativeHook", "dd");
        registerScene(8, "attachBaseContext end >>>>>", "e");
        registerScene(8, "SplashActivity enterMainPageInner login success >>>>>", "e1");
        registerScene(8, "Application onCreate ModuleManager.init", "ee");
        registerScene(8, "CompoundFriendFeedFragment onCreateView", "f");
        registerScene(8, "SplashActivity enterMainPageInner Lanch.toMainPage", "f1");
        registerScene(8, "Application onCreate initPluginScheme", "ff");
        registerScene(8, "QZoneFriendFeedActivity initUI", "g");
        registerScene(8, "SplashActivity onCreate >>>>>", "g1");
        registerScene(8, "Application onCreate ImageManagerEnv.init", "gg");
        registerScene(8, "QZoneFriendFeedActivity initUI setContentView", "h");
        registerScene(8, "SplashActivity isEnterSafeMode", "h1");
        registerScene(8, "Application onCreate PerformanceMonitorEnv.init", "hh");
        registerScene(8, "QZoneFriendFeedActivity initUI bind ui", "i");
        registerScene(8, "SplashActivity addActivity", "i1");
        registerScene(8, "Application onCreate initDownloadFactory", "ii");
        registerScene(8, "QZoneFriendFeedActivity initUI initFragment", "j");
        registerScene(8, "SplashActivity initUI", "j1");
        registerScene(8, "Application onCreate applicationOnCreate", "jj");
        registerScene(8, "QZoneFriendFeedActivity onCreate >>>>>", "k");
        registerScene(8, "SplashActivity onCreate end >>>>>", "k1");
        registerScene(8, "Application onCreate end >>>>>", "kk");
        registerScene(8, "QZoneFriendFeedActivity onCreate super", "l");
        registerScene(8, "SplashActivity onCreateEvent addInterestedThing", "l1");
        registerScene(8, "attachBaseContext loadDexAndCopyDexFile", "ll");
        registerScene(8, "QZoneFriendFeedActivity onCreate onCreateReal", "m");
        registerScene(8, "SplashActivity onCreateEvent checkLoginStatus", "m1");
        registerScene(8, "QZoneTabActivity onCreate >>>>>", "mm");
        registerScene(8, "QZoneFriendFeedActivity onCreate setContentView", "n");
        registerScene(8, "SplashActivity onCreateEvent end", "n1");
        registerScene(8, "QZoneTabActivity onCreate super", "nn");
        registerScene(8, "QZoneFriendFeedActivity onCreate end >>>>>", "o");
        registerScene(8, "SplashActivity onResume >>>>>", "o1");
        // As with code 7, this replaces the "nn" entry, leaving "oo" for this description.
        registerScene(8, "QZoneTabActivity onCreate super", "oo");
        registerScene(8, "QZoneFriendFeedActivity onCreateReal >>>>>", "p");
        registerScene(8, "SplashActivity onResume end >>>>>", "p1");
        registerScene(8, "QZoneTabActivity onCreate showVideoForFirstTime", "pp");
        registerScene(8, "QZoneFriendFeedActivity onCreateReal addInterestedThing", "q");
        registerScene(8, "SplashActivity onWindowFocusChanged >>>>>", "q1");
        registerScene(8, "QZoneTabActivity onCreate QZoneSplashService.getInstance", "qq");
        registerScene(8, "QZoneFriendFeedActivity onCreateReal initUI", "r");
        registerScene(8, "SplashActivity onWindowFocusChanged Delayed Event", "r1");
        registerScene(8, "QZoneTabActivity onCreate QzTbsUtil.getInstance().checkTbsState()", "rr");
        registerScene(8, "QZoneFriendFeedActivity onCreateReal initData", "s");
        registerScene(8, "SplashActivity onWindowFocusChanged onCreateEvent", "s1");
        registerScene(8, "QZoneTabActivity onCreate processNetworkPermission", "ss");
        registerScene(8, "QZoneFriendFeedActivity onCreateReal end >>>>>", "t");
        registerScene(8, "SplashActivity onWindowFocusChanged getNumCores", "t1");
        registerScene(8, "QZoneTabActivity onCreate FacadeProxy.INSTANCE.getServiceInterface().getMyFacade()", "tt");
        registerScene(8, "QZoneFriendFeedActivity onEventMainThread tab_activity focus change >>>>>", "u");
        registerScene(8, "SplashActivity onWindowFocusChanged getCpuFrequence", "u1");
        registerScene(8, "QZoneTabActivity onCreate addInterestedThing", "uu");
        registerScene(8, "QZoneFriendFeedActivity onEventMainThread tab_activity focus change end >>>>>", "v");
        registerScene(8, "SplashActivity onWindowFocusChanged getTotalMemory", "v1");
        registerScene(8, "QZoneTabActivity onCreate updateThemeResources", "vv");
        registerScene(8, "QZoneFriendFeedActivity onResume >>>>>", "w");
        registerScene(8, "SplashActivity onWindowFocusChanged MainProcess.init", "w1");
        registerScene(8, "QZoneTabActivity onCreate setContentView", "ww");
        registerScene(8, "QZoneFriendFeedActivity onResume end >>>>>", "x");
        registerScene(8, "SplashActivity onWindowFocusChanged onEnterForeground", "x1");
        registerScene(8, "QZoneTabActivity onCreate initUI", "xx");
        registerScene(8, "QZoneFriendFeedActivity onWindowFocusChanged >>>>>", "y");
        registerScene(8, "SplashActivity onWindowFocusChanged end >>>>>", "y1");
        registerScene(8, "QZoneTabActivity onCreate initData", "yy");
        registerScene(8, "Application onCreate start >>>>>", "z");
        registerScene(8, "SplashActivity setSplashImage getSplashView", "z1");
        registerScene(8, "QZoneTabActivity onCreate end >>>>>", "zz");
        registerScene(8, "attachBaseContext >>>>>", "c2");
        // Code 10 reuses letters already given to codes 7 and 8 without clashing, because the code
        // is part of each key: "10PlusUnionLogic showPlusView start" and "7attachBaseContext
        // initEventCenter" are different keys.
        registerScene(10, "PlusUnionLogic showPlusView start", "a");
        registerScene(10, "PlusUnionLogic showPlusView sendRequest", "a1");
        registerScene(10, "PlusUnionLogic showPlusView show", "a2");
        registerScene(10, "PlusUnionLogic showPlusView initIconPagerMask", "a3");
        registerScene(10, "PlusUnionLogic showPlusView playAnimation", "a4");
        registerScene(10, "PlusUnionLogic startVideo getSupport", "b");
        registerScene(10, "QzonePublishVideoActivity onStart", "c");
        registerScene(10, "MaxVideo onStart startMaxVideo", "d");
        registerScene(10, "MaxVideoEntry onStart startAction", "e");
        registerScene(10, "RecordActivity onCreateView initUI", "f");
        registerScene(10, "RecordActivity onCreateView Model initUI", "g");
        registerScene(10, "RecordActivity onStart Model onStart", "h");
        registerScene(10, "RecordActivity onResume Model onResume", "i");
    }

    public TimePrinter() {
        Zygote.class.getName();
    }
    
    /**
     * Builds the key by concatenating the int and the name, e.g. (7, "attachBaseContext >>>>>")
     * becomes "7attachBaseContext >>>>>". A repeated key overwrites the earlier alias.
     */
    private static void registerScene(int sceneCode, String sceneName, String alias) {
        TimePrinter.sceneNames.put(sceneCode + sceneName, alias);
    }
    
    /**
     * The second argument is the step description, as recordStep passes it, and the result is its
     * alias. Example: (8, "SplashActivity initUI") builds "8SplashActivity initUI" and returns
     * "j1"; an unregistered description returns null.
     */
    private static String getSceneName(int sceneCode, String alias) {
        return TimePrinter.sceneNames.get(sceneCode + alias);
    }
    
    /**
     * Opens a startup scene: clears startupFinished so printStartup records again, and stamps
     * startTime as the base for the first step's duration. Calling it again restarts the
     * measurement from now.
     */
    @Deprecated
    public static void startRecord(String TAG) {
        TimePrinter.startupFinished = false;
        TimePrinter.startTime = System.currentTimeMillis();
        // The same timestamp goes to MonitorManager as the scene start, so the scene start and the
        // first step's base agree.
        MonitorManager.startSceneRecord(TimePrinter.warmStart ? 8 : 7, TimePrinter.startTime);
    }
    
    /**
     * Entry point for startup steps, always logged under the tag "STARTUP". Once startupFinished
     * is true, the step is neither recorded nor timed and the clock does not advance, so a later
     * recorded step still measures from the last recorded one.
     */
    @Deprecated
    public static void printStartup(String desc) {
        if (TimePrinter.startupFinished) {
            QZLog.e("STARTUP", desc + " [startup has done, check the log point]");
        }
        else {
            recordStep("STARTUP", desc);
        }
    }
    
    /**
     * Records one step whose duration is the time since the previous step, or since startRecord
     * for the first one. Example: startRecord at 1000 ms and steps at 1250 and 1400 record 250 and
     * 150. If startRecord never ran, startTime is 0 and the first duration is the whole current
     * epoch time in milliseconds.
     */
    @Deprecated
    public static void recordStep(String TAG, String desc) {
        long now = System.currentTimeMillis();
        long timeUsedMS = now - TimePrinter.startTime;
        // The lookup key is the scene code plus the full description, so only an exact registered
        // description yields an alias.
        final String sceneName = getSceneName(TimePrinter.warmStart ? 8 : 7, desc);
        // An unregistered description is recorded under its full text instead of an alias.
        MonitorManager.addSceneRecord(TimePrinter.warmStart ? 8 : 7, (sceneName == null) ? desc : sceneName, TimePrinter.startTime, timeUsedMS);
        // Moving the base to now makes each duration per step rather than cumulative; without it
        // every step would report the time since startRecord.
        TimePrinter.startTime = now;
        // The log line always shows the process name and the full description, even when
        // MonitorManager received the alias, and it is the only use of TAG.
        QZLog.i(TAG, Envi.process().processName() + " " + desc + " " + timeUsedMS + "ms");
    }
}
