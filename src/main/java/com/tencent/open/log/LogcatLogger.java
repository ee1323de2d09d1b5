/*
 * Forwards each entry to Android logcat, picking the Log method by level bit; thread and time are
 * not used.
 */
package com.tencent.open.log;

import android.util.Log;

import dalvik.system.Zygote;

public final class LogcatLogger
  extends AbstractLogger
{
  public static final LogcatLogger INSTANCE = new LogcatLogger();
  
  public LogcatLogger()
  {
    // loads the Zygote class; the result is not used
    Zygote.class.getName();
  }
  
  @Override
  protected void log(int level, Thread thread, long time, String tag, String msg, Throwable tr)
  {
    switch (level)
    {
    case 1: 
      Log.v(tag, msg, tr);
      return;
    case 2: 
      Log.d(tag, msg, tr);
      return;
    case 4: 
      Log.i(tag, msg, tr);
      return;
    case 8: 
      Log.w(tag, msg, tr);
      return;
    case 16: 
      Log.e(tag, msg, tr);
      return;
    // Level 32 has no separate Log method here and goes to Log.e like level 16; unknown levels are
    // dropped.
    case 32: 
      Log.e(tag, msg, tr);
      return;
    default: 
      return;
    }
  }
}
