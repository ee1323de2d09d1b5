package com.tencent.open.log;

import android.text.format.Time;
import android.util.Log;

import dalvik.system.Zygote;

public final class LogFormatter
{
  public static final LogFormatter INSTANCE = new LogFormatter();
  
  public LogFormatter()
  {
    // loads the Zygote class; the result is not used
    Zygote.class.getName();
  }
  
  public String format(int paramInt, Thread paramThread, long paramLong, String paramString1, String paramString2, Throwable paramThrowable)
  {
    // The milliseconds part, padded to three digits; for example, 1234567 ms gives 567, and 5 ms
    // gives 005.
    long l = paramLong % 1000L;
    Time localTime = new Time();
    localTime.set(paramLong);
    StringBuilder localStringBuilder = new StringBuilder();
    // The date and time use the device's local time zone, at one-second resolution.
    localStringBuilder.append(levelName(paramInt)).append('/').append(localTime.format("%Y-%m-%d %H:%M:%S")).append('.');
    if (l < 10L) {
      localStringBuilder.append("00");
    } else if (l < 100L) {
      localStringBuilder.append('0');
    }
    localStringBuilder.append(l).append(' ').append('[');
    if (paramThread == null) {
      localStringBuilder.append("N/A");
    } else {
      localStringBuilder.append(paramThread.getName());
    }
    // Each entry ends in a newline; a throwable adds its stack trace on the following lines.
    localStringBuilder.append(']').append('[').append(paramString1).append(']').append(' ').append(paramString2).append('\n');
    if (paramThrowable != null) {
      localStringBuilder.append("* Exception : \n").append(Log.getStackTraceString(paramThrowable)).append('\n');
    }
    return localStringBuilder.toString();
  }
  
  /**
   * Maps the bit-flag levels to one letter; any other value gives a dash.
   */
  public final String levelName(int paramInt)
  {
    String str = "-";
    switch (paramInt)
    {
    default: 
      return str;
    case 1: 
      return "V";
    case 2: 
      return "D";
    case 4: 
      return "I";
    case 8: 
      return "W";
    case 16: 
      return "E";
    case 32: 
      return "A";
    }
  }
}
