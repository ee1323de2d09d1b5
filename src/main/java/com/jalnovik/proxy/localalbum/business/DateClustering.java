/*
 * An empty class with only a no-argument constructor.
 */
package com.jalnovik.proxy.localalbum.business;

import dalvik.system.Zygote;

public class DateClustering
{
  public DateClustering()
  {
    Zygote.class.getName();
  }
}
