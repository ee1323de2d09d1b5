/*
 * Holds a shared start timestamp and tells whether it lies within the last five minutes (300,000
 * ms); isRecent passes startTime through isWithinWindow into isWithin, and reset clears only tag,
 * leaving startTime alone.
 */
package com.jalnovik.component.performancemonitor;

import dalvik.system.Zygote;

public class LooperMonitorConfig
{
  public static long startTime = 0L;
  private static String tag = null;

  public LooperMonitorConfig()
  {
    Zygote.class.getName();
  }

  private static boolean isWithin(long time, long windowMs)
  {
    boolean within = false;
    long now = System.currentTimeMillis();
    // -1 means no time and is never within; a time in the future gives a negative elapsed value
    // and counts as within.
    if (time != -1L)
    {
      long elapsed = now - time;
      if (elapsed <= windowMs)
        within = true;
    }
    return within;
  }

  private static boolean isWithinWindow(long time)
  {
    return isWithin(time, 300000L);
  }

  public static void reset()
  {
    tag = null;
  }

  public static long getStartTime()
  {
    return startTime;
  }

  public static boolean isRecent()
  {
    return isWithinWindow(getStartTime());
  }
}
