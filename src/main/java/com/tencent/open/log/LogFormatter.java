/*
 * Turns one log entry into text: level letter, local date and time to the second, zero-padded
 * milliseconds, thread name, tag and message, then a newline. When a Throwable is given, its stack
 * trace follows.
 */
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
  
  public String format(int level, Thread thread, long time, String tag, String msg, Throwable tr)
  {
    // Millisecond part of the epoch time, padded below to three digits, e.g. 5 becomes "005" and
    // 42 becomes "042".
    long millis = time % 1000L;
    Time dateTime = new Time();
    dateTime.set(time);
    StringBuilder builder = new StringBuilder();
    builder.append(levelName(level)).append('/').append(dateTime.format("%Y-%m-%d %H:%M:%S")).append('.');
    if (millis < 10L) {
      builder.append("00");
    } else if (millis < 100L) {
      builder.append('0');
    }
    builder.append(millis).append(' ').append('[');
    if (thread == null) {
      builder.append("N/A");
    } else {
      builder.append(thread.getName());
    }
    builder.append(']').append('[').append(tag).append(']').append(' ').append(msg).append('\n');
    if (tr != null) {
      builder.append("* Exception : \n").append(Log.getStackTraceString(tr)).append('\n');
    }
    return builder.toString();
  }
  
  public final String levelName(int level)
  {
    String name = "-";
    // Levels are single bits from 1 to 32, and any other value, including combined bits, maps to
    // "-".
    switch (level)
    {
    default: 
      return name;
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
