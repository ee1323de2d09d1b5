/*
 * Drives application startup. start runs StepManager.mainStepIds once, then starts main looper
 * monitoring and registers event receivers. onApplicationCreate runs StepManager.postCreateStepIds
 * and then loads the crash state. Steps run one after another on the calling thread, and each is
 * built fresh by StepManager.createStep. Helper methods find this package's top activity from the
 * running task list and cache it, check whether an activity class declares onCreateEx(Bundle), and
 * build an empty full-screen placeholder view.
 */
package com.jalnovik.app.initialize;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.syteria.module.ModuleManager;
import com.syteria.util.Envi;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.ExceptionRecorder;
import com.jalnovik.app.QZoneApplication;
import com.tencent.component.performancemonitor.MonitorManager;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

import java.util.List;

public class StartupManager {
    
    /**
     * Changed and read only through setEnabled and isEnabled; start does not consult it.
     */
    public static boolean enabled = true;
    private static boolean started = false;

    public StartupManager(){
        Zygote.class.getName();
    }
    
    public static boolean isStarted(){
        return started;
    }
    
    public static void start(){
        if (started){
            return;
        }
        // Set before any step runs, so a repeated or re-entrant call to start returns at once.
        started = true;
        // Used only by the debug log below.
        boolean mainProcess = ProcessUtils.isMainProcess(Envi.context());
        if (DebugConfig.isDebug){
            Log.i("StartupManager", "is mainProcess=" + mainProcess);
        }
        // Every id in mainStepIds has a case in createStep. IStep.run catches each step's
        // failures, so one failing step does not stop the loop or skip the monitor and receiver
        // setup.
        for (int id : StepManager.mainStepIds) {
            IStep step =StepManager.createStep(id);
            step.run();
        }
        MonitorManager.g().startMainLooperMonitor();
        QZoneApplication.eventNotifier.registerReceivers(Envi.context());
    }


    public static void setEnabled(boolean enabled){
        StartupManager.enabled = enabled;
    }
    public static boolean isEnabled(){
        return enabled;
    }

    /**
     * Filled by the first successful lookup. Once it is non-empty, getTopActivityName returns it
     * without asking the system again, even if the top activity changes.
     */
    private static String topActivityName = "";

    public static String getTopActivityName(Context context) {
        if (!TextUtils.isEmpty(topActivityName)) {
            return topActivityName;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most 128 running tasks and scans them in the order returned.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(128);
            if (tasks == null || tasks.isEmpty()) {
                return null;
            }
            String packageName = context.getPackageName();
            int size = tasks.size();
            for (int i = 0; i < size; i++) {
                ActivityManager.RunningTaskInfo task = tasks.get(i);
                // Takes the first task whose top activity is in this package. If topActivity is
                // null, the call throws, the outer catch logs it, and the method returns null.
                if (packageName.equals(task.topActivity.getPackageName())) {
                    ActivityInfo activityInfo;
                    try {
                        // The cache is set before getActivityInfo. If that lookup throws, this
                        // call returns null, but later calls return the component class name
                        // stored here.
                        topActivityName = task.topActivity.getClassName();
                        activityInfo = context.getPackageManager().getActivityInfo(task.topActivity, 0);
                        // For an activity alias, targetActivity names the real activity, which
                        // replaces the alias name.
                        if (activityInfo.targetActivity != null) {
                            topActivityName = activityInfo.targetActivity;
                        }
                        // ModuleManager.prepareForActivity receives the resolved name before it is
                        // returned.
                        ModuleManager.prepareForActivity(topActivityName);
                        return topActivityName;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtil.e("getTopActivityName", "e:" + Log.getStackTraceString(throwable));
        }
        return null;
    }

    /**
     * Returns true only when the class itself declares onCreateEx(Bundle). An inherited method, an
     * unknown class or a null name all land in the catch and return false.
     */
    public static boolean hasOnCreateEx(String activityName) {
        try {
            Class<?> realClass = Class.forName(activityName);
            realClass.getDeclaredMethod("onCreateEx", Bundle.class);
            return true;
        } catch (Throwable e) {
            LogUtil.e("hasRealOnCreateMethod", "topActivity don^t have onCreateEx method: " + activityName);
        }
        return false;
    }

    public static View createPlaceholderView() {
        FrameLayout container = new FrameLayout(Envi.context());
        // Fills its parent in both directions and has no background. It is built on the context
        // from Envi.
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.setBackgroundDrawable(null);
        return container;
    }

    public static void onApplicationCreate(Application app) {
        // Every id in postCreateStepIds has a case in createStep. Each step's own failures are
        // caught inside run, so ExceptionRecorder.loadCrashState still runs afterwards.
        for (int id : StepManager.postCreateStepIds) {
            StepManager.createStep(id).run();
        }

        ExceptionRecorder.loadCrashState();
    }
}
