/*
 * Holds VIP adapter constants: an icon size in pixels and a copy of the comm-service event name.
 * The nested classes declare nothing beyond constructors.
 */
package com.syteria.proxy.vipcomponent.adapter;

import com.jalnovik.app.EventConstant;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

public class AdapterConst
{
  /**
   * This is 24 density-independent units scaled by screen density and truncated by the int cast.
   * For example, density 2.0 gives 48 and density 1.33 gives 31.92, which becomes 31. It is
   * computed once when the class loads.
   */
  public static final int iconSize = (int)(24.0F * ViewUtils.getDensity());

  public AdapterConst()
  {
    Zygote.class.getName();
  }

  public static class CommService
  {
    /**
     * Copied from EventConstant.CommService.commServiceClassName so that adapter code can refer to
     * it here.
     */
    public static final String commServiceEvent = EventConstant.CommService.commServiceClassName;

    public CommService()
    {
      Zygote.class.getName();
    }
  }

  public static class Diamond
  {
    public Diamond()
    {
      Zygote.class.getName();
    }
  }

  public static class Keys
  {
    public Keys()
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

  public static class RequestType
  {
    public RequestType()
    {
      Zygote.class.getName();
    }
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

  public static class VipIconLocation
  {
    public VipIconLocation()
    {
      Zygote.class.getName();
    }
  }

  public static class VipType
  {
    public VipType()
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
