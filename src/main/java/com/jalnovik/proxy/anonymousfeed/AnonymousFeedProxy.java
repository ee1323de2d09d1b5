/*
 * Singleton Proxy that names the anonymous feed module class by a fully qualified string. Each
 * call to getDefaultModule builds a new DefaultModule, so callers share no default instance.
 */
package com.jalnovik.proxy.anonymousfeed;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class AnonymousFeedProxy extends Proxy<IAnonymousFeedUI, IAnonymousFeedService>
{
  public static final AnonymousFeedProxy instance = new AnonymousFeedProxy();

  public AnonymousFeedProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public Module<IAnonymousFeedUI, IAnonymousFeedService> getDefaultModule()
  {
    return new DefaultModule();
  }

  @Override
  public String getModuleClassName()
  {
    return "com.jalnovik.module.anonymousfeed.AnonymousFeedModule";
  }
}
