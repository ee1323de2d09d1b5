/*
 * Collects VIP-related names as nested holder classes and one empty interface. The holders declare
 * only constructors, so the one real value here is the static enabled flag.
 */
package com.jalnovik.proxy.vip;

import dalvik.system.Zygote;

public class VipConst
{
  /**
   * Public, static and not final, so any code can change it. It starts false, and nothing in this
   * class sets it.
   */
  public static boolean enabled = false;

  public VipConst()
  {
    Zygote.class.getName();
  }

  public static class Diamond
  {
    public Diamond()
    {
      Zygote.class.getName();
    }
  }

  public static class GreenDiamond
  {
    public GreenDiamond()
    {
      Zygote.class.getName();
    }
  }

  public static class MidasServiceType
  {
    public MidasServiceType()
    {
      Zygote.class.getName();
    }
  }

  public static class OpenDiamondResult
  {
    public OpenDiamondResult()
    {
      Zygote.class.getName();
    }
  }

  public static abstract interface REQUEST_VIP_CODE
  {
  }

  public static class StarVip
  {
    public StarVip()
    {
      Zygote.class.getName();
    }
  }

  public static class VipBusinessManagerConst
  {
    public VipBusinessManagerConst()
    {
      Zygote.class.getName();
    }
  }

  public static class VipClickJumpLocation
  {
    public VipClickJumpLocation()
    {
      Zygote.class.getName();
    }
  }

  public static class YellowDiamond
  {
    public YellowDiamond()
    {
      Zygote.class.getName();
    }
  }
}
