/*
 * Abstract host configuration that the monitor reads through one process-wide instance: the app
 * registers a subclass and a context through init, and other classes fetch them with g().
 * Subclasses supply device figures, identity, sampling settings, the report host and zipping,
 * while the handlers come from MonitorHandlerThread.
 */
package com.tencent.component.performancemonitor;

import android.content.Context;
import android.os.Handler;

import dalvik.system.Zygote;

import java.io.File;

public abstract class PerformanceMonitorEnv
{
  private static volatile PerformanceMonitorEnv sInstance = null;
  private static volatile Context appContext;

  public PerformanceMonitorEnv()
  {
    Zygote.class.getName();
  }

  /**
   * Must run before MonitorManager.g() or any scene report, because those call g() and use the
   * result directly; a second call replaces both values.
   */
  public static void init(Context context, PerformanceMonitorEnv env)
  {
    appContext = context;
    sInstance = env;
  }

  public static PerformanceMonitorEnv g()
  {
    return sInstance;
  }

  public Context getContext()
  {
    return appContext;
  }

  public Handler getTimerThreadHandler()
  {
    return MonitorHandlerThread.getLooperThreadHandler();
  }

  public Handler getWriteLogFileThreadHandler()
  {
    return MonitorHandlerThread.getWriteFileHandler();
  }

  public abstract int getCPUCores();

  public abstract long getFreeMemory();

  public abstract String getProcessName();

  public abstract long getTotalMemory();

  public abstract boolean isMainProcess();

  public abstract String getQUA();

  public abstract boolean isNeedMonitor();

  public abstract long getUin();

  public abstract int getConfigRate();

  public abstract int getConfigInterval();

  public abstract int getConfigDuration();

  public abstract long getAppID();

  /**
   * Default log directory, which subclasses may override.
   */
  public String getLogPath()
  {
    return "/tencent/qzone/performance/log";
  }

  public abstract String getNetworkType();

  public abstract String getReportHost();

  public abstract boolean zipLogFile(File[] files, File zipFile);
}
