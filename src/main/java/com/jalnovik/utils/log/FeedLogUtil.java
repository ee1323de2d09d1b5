/*
 * Static helpers for feed logging: debug ignores its arguments, and testLog passes tag and message
 * to QZLog.d.
 */
package com.jalnovik.utils.log;

import dalvik.system.Zygote;

public class FeedLogUtil
{
  private static final boolean DEBUG = false;
  private static final boolean TEST_LOG = true;

  public FeedLogUtil()
  {
    Zygote.class.getName();
  }

  public static void debug(String tag, String msg)
  {
  }

  public static void testLog(String tag, String msg)
  {
    QZLog.d(tag, msg);
  }
}
