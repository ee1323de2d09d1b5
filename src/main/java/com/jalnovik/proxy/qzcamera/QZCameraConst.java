/*
 * Groups two nested holder classes, Action and Tag, neither declaring any member besides a
 * constructor.
 */
package com.jalnovik.proxy.qzcamera;

import dalvik.system.Zygote;

public class QZCameraConst
{
  public QZCameraConst()
  {
    Zygote.class.getName();
  }

  public static class Action
  {
    public Action()
    {
      Zygote.class.getName();
    }
  }

  public static class Tag
  {
    public Tag()
    {
      Zygote.class.getName();
    }
  }
}
