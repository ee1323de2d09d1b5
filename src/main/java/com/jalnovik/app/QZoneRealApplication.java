/*
 * Sets up each app process in two phases. attachBaseContext wires the loader context, app flags
 * and log routing, and starts patch protection and patch loading. It then runs
 * FundamentalStepManager's extra steps in every process, and its main steps only outside
 * ":service" and daemon processes. onCreate returns early for daemon processes and when safe mode
 * says not to continue; otherwise it runs one StepManager list chosen by process kind (WNS,
 * browser, or any other) through runSteps, which times each step and catches its failures.
 * onTerminate and onLowMemory forward to QZoneApplication.eventNotifier only in the main process.
 */
package com.jalnovik.app;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.syteria.Configurer;
import com.syteria.util.Envi;
import com.syteria.wnsdaemon.WnsdaemonHelper;
import com.jalnovik.app.initialize.FundamentalStepManager;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.app.initialize.PatchProtector;
import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.app.initialize.StepManager;
import com.jalnovik.component.loader.LoaderContext;
import com.jalnovik.component.loader.PatchLibLoader;
import com.jalnovik.component.performancemonitor.TimePrinter;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.component.app.BaseApplication;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.sc.activity.SplashActivity;

import dalvik.system.Zygote;

public class QZoneRealApplication extends BaseApplication
{
  private static final String logTag = QZoneRealApplication.class.getSimpleName();

  public QZoneRealApplication()
  {
    Zygote.class.getName(); }

  @Override
  protected void attachBaseContext(Context base) {
    try {
      // An IllegalStateException from the base class is swallowed so that the rest of the setup
      // below still runs.
      super.attachBaseContext(base);
    }
    catch (IllegalStateException ex)
    {
    }
    // LoaderContext must be initialised first, because loadPatchDex below reads
    // LoaderContext.context().
    LoaderContext.init(this);
    Global.loadAppFlags(this);

    // From here on, LogUtil output is routed into QZLog, before the patch and step code below
    // runs.
    initLogProxy();

    PatchProtector.getInstance(this).startProtection(15);

    PatchLibLoader.loadPatchDex(LoaderContext.context(), 0, false);

    initConfigurer();

    TimePrinter.startRecord("application attachBaseContext >>>>>");
    int[] extraSteps;
    // Extra steps run in every process, including service and daemon processes. They are run
    // directly, so unlike runStep a null step or a thrown exception is not caught here and leaves
    // attachBaseContext.
    int extraCount = (extraSteps = FundamentalStepManager.extraStepIds).length;

    for (int i = 0; i < extraCount; i++) {
      FundamentalStepManager.createStep(extraSteps[i]).run();
    }
    String processName = Envi.process().processName();
    boolean serviceProcess = false;
    // This is a substring test, so a name such as "app:service" or "app:service2" counts as a
    // service process; a null name counts as not being one.
    if ((processName != null) && (processName.contains(":service"))) {
      serviceProcess = true;
    }
    // The helper must be initialised before isDaemonProcess is asked, both on the next condition
    // and at the start of onCreate.
    WnsdaemonHelper.getInstance().init(base);

    // the remaining fundamental steps are skipped in the service process and in daemon mode
    if (!serviceProcess && !WnsdaemonHelper.getInstance().isDaemonProcess()) {
      int[] appSteps = FundamentalStepManager.mainStepIds;
      for (int i = 0; i < appSteps.length; i++) {
        FundamentalStepManager.createStep(appSteps[i]).run();
      }
    }

    TimePrinter.printStartup("application attachBaseContext end >>>>>");
  }

  /**
   * A null step is skipped without logging. Any Exception is logged and swallowed, so one failing
   * step does not stop the rest of runSteps. The duration is computed only in debug builds; for
   * example, a start at 1000 ms and an end at 1250 ms logs 250.
   */
  private static void runStep(IStep step, String family) {
    if (step != null)
      try {
        long t = SystemClock.uptimeMillis();
        step.run();
        if (QZLog.isDebug()) {
          long dur = SystemClock.uptimeMillis() - t;
          QZLog.d(logTag, "[qzgame_app_start][" + family + "] step : " + step.getClass().getSimpleName() + " 耗时:" + dur);
        }
      }
      catch (Exception ex)
      {
        QZLog.e(logTag, "runOneStop error.", ex);
      }
  }

  /**
   * A null or empty id array does nothing. Ids run in array order, and a null returned by
   * createStep is absorbed by runStep.
   */
  private static void runSteps(int[] stepIds, String family)
  {
    if ((stepIds == null) || (stepIds.length == 0)) {
      return;
    }
    for (int id : stepIds)
      runStep(StepManager.createStep(id), family);
  }

  @Override
  public void onCreate()
  {
    super.onCreate();

    // Daemon processes skip everything, including the startup timing and the isApplicationStarted
    // flag.
    if (WnsdaemonHelper.getInstance().isDaemonProcess()) {
      return;
    }

    TimePrinter.printStartup("application onCreate >>>>>");
    // The second argument tells the safe-mode check whether this is the main process. A false
    // result skips every step list and leaves isApplicationStarted unchanged.
    if (!(QZoneSafeMode.checkSafeMode(Envi.context(), ProcessUtils.isMainProcess(Envi.context())))) {
      return;
    }
    if (Envi.process().isWnsProcess())
    {
      runSteps(StepManager.earlyStepIds, "wns process");
    } else if (Envi.process().isBrowserProcess())
    {
      runSteps(StepManager.secondaryStepIds, "browser process");
    } else {
      runSteps(StepManager.networkStepIds, "main process");

      String activityName = StartupManager.getTopActivityName(this);

      // With SplashActivity on top, StartupManager is only enabled. The start, fast login and
      // onApplicationCreate calls happen only when some other activity is on top.
      if (SplashActivity.class.getName().equals(activityName))
      {
        StartupManager.setEnabled(true);
      } else {
        StartupManager.setEnabled(false);
        StartupManager.start();
        // When the top activity reports its own extended create, the login check and
        // onApplicationCreate are skipped here.
        if (!(StartupManager.hasOnCreateEx(activityName))) {
          if (!(LoginManager.getInstance().isLogined())) {
            LoginManager.getInstance().fastlogin(null, null);
          }
          StartupManager.onApplicationCreate((Application) Envi.context());
        }
      }
    }
    TimePrinter.printStartup("application onCreate end >>>>>");
    // This is reached only when onCreate runs to its end; each early return above leaves the flag
    // as it was.
    isApplicationStarted = true;
  }

  @Override
  public void onTerminate()
  {
    // Other processes skip eventNotifier but still reach the base class call.
    if (ProcessUtils.isMainProcess(this)) {
      QZoneApplication.eventNotifier.unregisterReceivers(this);
    }
    super.onTerminate();
  }

  @Override
  public void onLowMemory()
  {
    if (ProcessUtils.isMainProcess(this)) {
      QZoneApplication.eventNotifier.onLowMemory();
    }
    super.onLowMemory();
  }

  private void initLogProxy()
  {
    // Each log level, plus flush, forwards its tag and message unchanged to the QZLog method of
    // the same name.
    LogUtil.setProxy(new LogUtil.LogProxy() {
      @Override
      public void v(String tag, String msg) {
        QZLog.v(tag, msg);
      }

      @Override
      public void d(String tag, String msg) {
        QZLog.d(tag, msg);
      }

      @Override
      public void i(String tag, String msg) {
        QZLog.i(tag, msg);
      }

      @Override
      public void w(String tag, String msg) {
        QZLog.w(tag, msg);
      }

      @Override
      public void e(String tag, String msg) {
        QZLog.e(tag, msg);
      }

      @Override
      public void flush() {
        QZLog.flush();
      }
    });
  }

  private void initConfigurer() {
    Configurer.config();
  }
}
