/*
 * Binds the detail UI and service interfaces to a module named by its fully qualified class name.
 * getDefaultModule builds a new DefaultDetailModule on each call, and instance is the shared
 * proxy.
 */
package com.jalnovik.proxy.detail;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class DetailProxy extends Proxy<IDetailUI, IDetailService>
{
  public static final DetailProxy instance = new DetailProxy();

  public DetailProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public String getModuleClassName()
  {
    return "com.jalnovik.module.detail.DetailModule";
  }

  @Override
  public Module<IDetailUI, IDetailService> getDefaultModule()
  {
    return new DefaultDetailModule();
  }
}
