/*
 * Central table of startup steps. createStep turns a numeric id into a new IStep, and five public
 * arrays group ids into phases run in array order. An id can appear in several arrays, for example
 * 105 and 127 in the early, secondary and main lists. Because createStep never reuses objects,
 * each listing gets its own instance. The arrays are public and mutable, so a caller changing one
 * changes what later iterations run.
 */
package com.jalnovik.app.initialize;

import com.jalnovik.app.initialize.inititem.CheckAppValid;
import com.jalnovik.app.initialize.inititem.InitAlbumEnv;
import com.jalnovik.app.initialize.inititem.InitApmMsp;
import com.jalnovik.app.initialize.inititem.InitApplicationCallback;
import com.jalnovik.app.initialize.inititem.InitBusinessReport;
import com.jalnovik.app.initialize.inititem.InitCacheManager;
import com.jalnovik.app.initialize.inititem.InitCleanup;
import com.jalnovik.app.initialize.inititem.InitClickReport;
import com.jalnovik.app.initialize.inititem.InitCommonAdapterManager;
import com.jalnovik.app.initialize.inititem.InitCrash;
import com.jalnovik.app.initialize.inititem.InitDbCacheException;
import com.jalnovik.app.initialize.inititem.InitExceptionManager;
import com.jalnovik.app.initialize.inititem.InitFeedComponentEnv;
import com.jalnovik.app.initialize.inititem.InitFeedComponentProxy;
import com.jalnovik.app.initialize.inititem.InitImageDownloader;
import com.jalnovik.app.initialize.inititem.InitImageManagerEnv;
import com.jalnovik.app.initialize.inititem.InitLoadLiveVideoPlugin;
import com.jalnovik.app.initialize.inititem.InitModuleManager;
import com.jalnovik.app.initialize.inititem.InitNativeHook;
import com.jalnovik.app.initialize.inititem.InitNetworkManager;
import com.jalnovik.app.initialize.inititem.InitPerformanceMonitorEnv;
import com.jalnovik.app.initialize.inititem.InitPlugin;
import com.jalnovik.app.initialize.inititem.InitPluginScheme;
import com.jalnovik.app.initialize.inititem.InitPushService;
import com.jalnovik.app.initialize.inititem.InitQZoneActivityManager;
import com.jalnovik.app.initialize.inititem.InitQZoneUserService;
import com.jalnovik.app.initialize.inititem.InitQzoneApi;
import com.jalnovik.app.initialize.inititem.InitQzoneBrowserProxy;
import com.jalnovik.app.initialize.inititem.InitQzoneMTAReport;
import com.jalnovik.app.initialize.inititem.InitQzoneResourcesFileManager;
import com.jalnovik.app.initialize.inititem.InitQzoneStatusManager;
import com.jalnovik.app.initialize.inititem.InitRequestEngine;
import com.jalnovik.app.initialize.inititem.InitSmartDb;
import com.jalnovik.app.initialize.inititem.InitStorageUtils;
import com.jalnovik.app.initialize.inititem.InitSvg;
import com.jalnovik.app.initialize.inititem.InitTbsStep;
import com.jalnovik.app.initialize.inititem.InitTheme;
import com.jalnovik.app.initialize.inititem.InitUploadService;
import com.jalnovik.app.initialize.inititem.InitVideoManager;
import com.jalnovik.app.initialize.inititem.InitWnsDaemonClock;
import com.jalnovik.app.initialize.inititem.LoadAndFixPatchLib;
import com.jalnovik.app.initialize.inititem.PreLoadFeedData;
import com.jalnovik.app.initialize.inititem.RegisterReceiver;
import com.jalnovik.app.initialize.inititem.SetSmartThreadPool;
import com.jalnovik.app.initialize.inititem.StartNetworkEngine;

import dalvik.system.Zygote;

public class StepManager {

    /**
     * Every id here has a case in createStep: crash (105), patch library (127), performance
     * monitor (110), APM (129) and the daemon clock (501).
     */
    public static int[] earlyStepIds = {105, 127, 110, 129, 501};

    /**
     * Every id here resolves in createStep. This list shares 105, 127 and 129 with earlyStepIds
     * and several ids with mainStepIds. Running two of these lists builds and runs the shared
     * steps twice.
     */
    public static int[] secondaryStepIds = {105, 127, 204, 300, 109, 128, 203, 211, 212, 129};

    /**
     * All ten ids resolve in createStep. The ids 112, 130, 132, 400 and 401 appear in no other
     * list, so they run only when this list is run.
     */
    public static int[] networkStepIds = {112, 211, 115, 109, 128, 400, 401, 129, 130, 132};

    //StartupManager.start() 中依次执行
    public static int[] mainStepIds = {209, 105, 127, 113, 106, 301, 116, 107, 108, 110, 114, 119, 121, 122, 125, 126, 210, 203,
            212, 124, 117};

    //StartupManager.onApplicationCreate() 中依次执行
    public static int[] postCreateStepIds = {207, 123, 204, 205, 206, 200, 201, 202, 118, 115, 120, 208, 601};

    public StepManager() {
        Zygote.class.getName();
    }

    /**
     * Builds a new step object on every call, and nothing is cached. The order of the cases does
     * not affect the lookup. An id without a case, such as 111 or 131, throws a RuntimeException,
     * so any id added to a list also needs a case here.
     */
    public static IStep createStep(int stepId) {
        IStep step;
        switch (stepId) {
            // 105 is first in earlyStepIds and secondaryStepIds, and second in mainStepIds, right
            // after 209.
            case 105:
                step = new InitCrash();
                break;
            case 106:
                step = new InitNativeHook();
                break;
            case 107:
                step = new InitModuleManager();
                break;
            case 108:
                step = new InitPluginScheme();
                break;
            case 109:
                step = new InitImageManagerEnv();
                break;
            case 110:
                step = new InitPerformanceMonitorEnv();
                break;
            case 112:
                step = new StartNetworkEngine();
                break;
            case 113:
                step = new InitDbCacheException();
                break;
            case 114:
                step = new InitQZoneActivityManager();
                break;
            case 115:
                step = new InitQzoneMTAReport();
                break;
            case 116:
                step = new InitSmartDb();
                break;
            case 117:
                step = new InitUploadService();
                break;
            // Runs only in the post-create phase, after steps 200, 201 and 202.
            case 118:
                step = new CheckAppValid();
                break;
            case 119:
                step = new InitQzoneResourcesFileManager();
                break;
            case 120:
                step = new InitBusinessReport();
                break;
            case 121:
                step = new InitFeedComponentProxy();
                break;
            case 126:
                step = new InitVideoManager();
                break;
            case 128:
                step = new InitSvg();
                break;
            case 212:
                step = new InitFeedComponentEnv();
                break;
            // Used only by networkStepIds, together with 401.
            case 400:
                step = new InitLoadLiveVideoPlugin();
                break;
            // Last entry of postCreateStepIds, so it runs after every other post-create step.
            case 601:
                step = new PreLoadFeedData();
                break;
            case 122:
                step = new InitQZoneUserService();
                break;
            case 123:
                step = new InitRequestEngine();
                break;
            case 124:
                step = new InitPushService();
                break;
            case 125:
                step = new RegisterReceiver();
                break;
            // Runs directly after 105 in each list that contains it: early, secondary and main.
            case 127:
                step = new LoadAndFixPatchLib();
                break;
            case 129:
                step = new InitApmMsp();
                break;
            case 130:
                step = new InitAlbumEnv();
                break;
            case 132:
                step = new InitTbsStep();
                break;
            case 200:
                step = new InitNetworkManager();
                break;
            case 201:
                step = new InitApplicationCallback();
                break;
            case 202:
                step = new InitExceptionManager();
                break;
            case 203:
                step = new InitTheme();
                break;
            case 204:
                step = new InitQzoneApi();
                break;
            case 205:
                step = new InitStorageUtils();
                break;
            case 206:
                step = new InitPlugin();
                break;
            case 207:
                step = new InitImageDownloader();
                break;
            case 208:
                step = new InitClickReport();
                break;
            // First entry of mainStepIds, so it runs before every other main step.
            case 209:
                step = new SetSmartThreadPool();
                break;
            case 210:
                step = new InitCacheManager();
                break;
            case 211:
                step = new InitQzoneStatusManager();
                break;
            case 300:
                step = new InitQzoneBrowserProxy();
                break;
            case 301:
                step = new InitCommonAdapterManager();
                break;
            case 401:
                step = new InitCleanup();
                break;
            case 501:
                step = new InitWnsDaemonClock();
                break;
            // Example: createStep(111) reaches this case, and the exception message ends with the
            // id 111.
            default:
                throw new RuntimeException("QZoneInit 没有找到初始化的类 stepId：" + stepId);
        }

        return step;
    }
}
