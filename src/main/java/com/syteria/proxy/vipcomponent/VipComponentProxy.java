/*
 * Binds IVipComponentUI and IVipComponentService to the Proxy base through one shared static
 * instance. It names the module class by its fully qualified string and supplies no default
 * module.
 */
package com.syteria.proxy.vipcomponent;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class VipComponentProxy extends Proxy<IVipComponentUI, IVipComponentService>
{
  public static final VipComponentProxy instance = new VipComponentProxy();

  public VipComponentProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public Module<IVipComponentUI, IVipComponentService> getDefaultModule()
  {
    // Returns null, so this proxy supplies no default Module object.
    return null;
  }

  @Override
  public String getModuleClassName()
  {
    // This must match the module's fully qualified class name exactly, since it is only a string.
    return "com.syteria.module.vipcomponent.VipcomponentModule";
  }
}
