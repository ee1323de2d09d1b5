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
   * Logs only when paramBoolean is true, as "<label> <elapsed>ms" under the FeedTimeCost tag.
   */
  public static void printCost(boolean paramBoolean, String paramString)
  {
    if (paramBoolean)
      FLog.log("FeedTimeCost", paramString + " " + (System.currentTimeMillis() - startTime) + "ms");
  }
}
