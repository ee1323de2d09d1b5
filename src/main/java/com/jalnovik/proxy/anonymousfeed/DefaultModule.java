/*
 * Fallback anonymous feed module whose UI and service are empty anonymous implementations. Both
 * are built once in the constructor and returned unchanged by the getters, so repeated calls on
 * one instance return the same objects. It reports the name DefaultModule and version 0.
 */
package com.jalnovik.proxy.anonymousfeed;

import com.syteria.module.Module;

import dalvik.system.Zygote;

public class DefaultModule extends Module<IAnonymousFeedUI, IAnonymousFeedService>
{
  IAnonymousFeedService iService;
  IAnonymousFeedUI iUi;

  public DefaultModule()
  {
    Zygote.class.getName();
    this.iUi = new IAnonymousFeedUI()
    {
      {
        Zygote.class.getName();
      }
    };
    this.iService = new IAnonymousFeedService()
    {
      {
        Zygote.class.getName();
      }
    };
  }

  @Override
  public String getName()
  {
    return "DefaultModule";
  }

  @Override
  public IAnonymousFeedService getServiceInterface()
  {
    return this.iService;
  }

  @Override
  public IAnonymousFeedUI getUiInterface()
  {
    return this.iUi;
  }

  @Override
  public int getVersion()
  {
    return 0;
  }
}
