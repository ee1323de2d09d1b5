/*
 * A single static flag, true by default and writable by anyone.
 */
package com.jalnovik.proxy.feed;

import dalvik.system.Zygote;

public class AudioFeedBubbleList
{
  public static boolean enabled = true;

  public AudioFeedBubbleList()
  {
    Zygote.class.getName();
  }
}
