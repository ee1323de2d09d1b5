package com.syteria.proxy.feedcomponent.debug;

import com.syteria.proxy.feedcomponent.FLog;

import dalvik.system.Zygote;

/**
 * Elapsed time is measured from startTime, which nothing in this class sets; it starts at 0 until
 * assigned.
 */
public class TimePrinter
{
  static long startTime;

  public TimePrinter()
  {
    Zygote.class.getName();
  }

  /**
   * Logs only when enabled is true, as "<label> <elapsed>ms" under the FeedTimeCost tag.
   */
  public static void printCost(boolean enabled, String label)
  {
    if (enabled)
      FLog.log("FeedTimeCost", label + " " + (System.currentTimeMillis() - startTime) + "ms");
  }
}
