/*
 * Exposes the VIP proxy through the static impl field. Impl names the module class to load by
 * string and returns a new DefaultVipModule from getDefaultModule() on each call.
 */
package com.jalnovik.proxy.vip;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class VipProxy
{
  public static final Impl impl = new Impl();

  public VipProxy()
  {
    Zygote.class.getName();
  }

  public static class Impl extends Proxy<IVipUI, IVipService>
  {
    public Impl()
    {
      Zygote.class.getName();
    }

    @Override
    public String getModuleClassName()
    {
      return "com.jalnovik.module.vip.VipModule";
    }

    @Override
    public Module<IVipUI, IVipService> getDefaultModule()
    {
      return new DefaultVipModule();
    }
  }
}
