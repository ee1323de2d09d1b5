/*
 * Declares another empty public class that holds only a no-argument constructor.
 */
package com.jalnovik.proxy.browser;

import dalvik.system.Zygote;

public class BrowserUtil
{
  public BrowserUtil()
  {
    Zygote.class.getName();
  }
}
