/*
 * Holds no constants or members; its constructor only references Zygote.
 */
package com.jalnovik.proxy.advertise;

import dalvik.system.Zygote;

public class QZoneAdvConstants
{
  public QZoneAdvConstants()
  {
    Zygote.class.getName();
  }
}
