/*
 * Serves as the process-wide logging entry point. Static helpers route through a lazily created
 * singleton, which sends each entry to logcat. The entry also goes to an AsyncFileLogger when its
 * level bits are all set in LogConstants.LOG_LEVEL. The first entry after an instance is created
 * is preceded by a header line with app info and the SDK version at level 32. release flushes and
 * shuts down the file logger and clears the singleton.
 */
package com.tencent.open.log;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.AppEnvironment;

import dalvik.system.Zygote;

import java.io.File;

public class SdkLog
{
  /**
   * Built once at class load, so the log file location is chosen by the storage check at that
   * moment.
   */
  protected static final LogConfig config = new LogConfig(getLogFile(), LogConstants.MAX_BLOCK_COUNT, LogConstants.BLOCK_SIZE, LogConstants.BUFFER_SIZE, LogConstants.THREAD_NAME, LogConstants.FLUSH_INTERVAL, 10, LogConstants.FILE_EXTENSION, LogConstants.KEEP_PERIOD);
  private static boolean headerPending = false;
  public static SdkLog instance = null;
  protected AsyncFileLogger logger;
  
  private SdkLog()
  {
    // loads the Zygote class; the result is not used
    Zygote.class.getName();
    this.logger = new AsyncFileLogger(config);
  }
  
  public static final void debug(String tag, String msg)
  {
    getInstance().log(2, tag, msg, null);
  }
  
  public static final void debug(String tag, String msg, Throwable tr)
  {
    getInstance().log(2, tag, msg, tr);
  }
  
  public static final void error(String tag, String msg)
  {
    getInstance().log(16, tag, msg, null);
  }
  
  public static final void error(String tag, String msg, Throwable tr)
  {
    getInstance().log(16, tag, msg, tr);
  }
  
  public static SdkLog getInstance()
  {
    if (instance == null) {
      synchronized (SdkLog.class)
      {
        // The second check inside the lock keeps two threads from both creating an instance.
        // headerPending is set only when a new one is made.
        if (instance == null)
        {
          instance = new SdkLog();
          headerPending = true;
        }
      }
    }
    return instance;
  }
  
  protected static File getLogFile()
  {
    String logDir = LogConstants.LOG_DIR;
    StorageUtils2.StorageInfo storageInfo = StorageUtils2.Storage.getStorageInfo();
    // use external storage only when it is mounted and has enough free space
    if ((storageInfo != null) && (storageInfo.getFreeBytes() > LogConstants.MIN_SDCARD_SPACE)) {
      return new File(Environment.getExternalStorageDirectory(), logDir);
    }
    // Used when external storage is not mounted (getStorageInfo returns null) or has too little
    // free space.
    return new File(AppEnvironment.getFilesDir(), logDir);
  }
  
  public static final void info(String tag, String msg)
  {
    getInstance().log(4, tag, msg, null);
  }
  
  protected void log(int level, String tag, String msg, Throwable tr)
  {
    if (headerPending)
    {
      String appInfo = AppEnvironment.getAppInfo();
      // While app info is empty, the header is held back and retried on the next log call.
      if (!TextUtils.isEmpty(appInfo))
      {
        String header = appInfo + " SDK_VERSION:" + "3.2.0.lite";
        if (this.logger == null) {
          return;
        }
        LogcatLogger.INSTANCE.print(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", header, null);
        this.logger.print(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", header, null);
        headerPending = false;
      }
    }
    LogcatLogger.INSTANCE.print(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
    // Written to the file only if every bit of level is set in the mask; logcat gets every entry
    // regardless.
    if ((StorageUtils2.Flags.hasFlag(LogConstants.LOG_LEVEL, level)) && (this.logger != null)) {
      this.logger.print(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
    }
  }
  
  public static void release()
  {
    synchronized (SdkLog.class)
    {
      getInstance().closeLogger();
      if (instance != null) {
        // A later helper call then builds a new SdkLog with a new logger thread.
        instance = null;
      }
    }
  }
  
  public static final void verbose(String tag, String msg)
  {
    getInstance().log(1, tag, msg, null);
  }
  
  public static final void warn(String tag, String msg)
  {
    getInstance().log(8, tag, msg, null);
  }
  
  protected void closeLogger()
  {
    if (this.logger != null)
    {
      // The flush runs on the logger thread, ahead of the close that shutdown queues behind it.
      this.logger.requestFlush();
      this.logger.shutdown();
      // Dropping the reference makes later log calls on this instance skip file output.
      this.logger = null;
    }
  }
}
