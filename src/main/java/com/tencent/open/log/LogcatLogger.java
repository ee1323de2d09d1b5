package com.tencent.open.log;

import android.util.Log;

import dalvik.system.Zygote;

/**
 * Maps bit-flag levels to logcat priorities.
 */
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
  protected void log(int paramInt, Thread paramThread, long paramLong, String paramString1, String paramString2, Throwable paramThrowable)
  {
    switch (paramInt)
    {
    case 1: 
      Log.v(paramString1, paramString2, paramThrowable);
      return;
    case 2: 
      Log.d(paramString1, paramString2, paramThrowable);
      return;
    case 4: 
      Log.i(paramString1, paramString2, paramThrowable);
      return;
    case 8: 
      Log.w(paramString1, paramString2, paramThrowable);
      return;
    case 16: 
      Log.e(paramString1, paramString2, paramThrowable);
      return;
    // Level 32, shown as A by the formatter, is written at error priority.
    case 32: 
      Log.e(paramString1, paramString2, paramThrowable);
      return;
    // Levels other than the six flags are dropped.
    default: 
      return;
    }
  }
}
