/*
 * Holds no state; its one constructor does nothing else.
 */
package com.jalnovik.widget;

import dalvik.system.Zygote;

public class QZoneFeedOprHelper
{
  public QZoneFeedOprHelper()
  {
    Zygote.class.getName();
  }
}
