/*
 * Holds three static key strings, COMMENT, REPLY and SHARE. They are not final, so any caller can
 * reassign them.
 */
package com.jalnovik.proxy.feed;

import dalvik.system.Zygote;

public class ActionPanelCacheKey
{
  public static String commentKey = "COMMENT";
  public static String replyKey = "REPLY";
  public static String shareKey = "SHARE";

  public ActionPanelCacheKey()
  {
    Zygote.class.getName();
  }
}
