/*
 * Gives the global-event module its name ("GlobalEventModule") and version 0, and hands out one UI
 * and one service object. Both objects are created with the module.
 */
package com.jalnovik.module.globalevent;

import com.syteria.module.Module;
import com.jalnovik.proxy.globalevent.IGlobalEventService;
import com.jalnovik.proxy.globalevent.IGlobalEventUI;

import dalvik.system.Zygote;

public class GlobalEventModule
  extends Module<IGlobalEventUI, IGlobalEventService>
{
  IGlobalEventService service = new IGlobalEventService()
  {
    {
      Zygote.class.getName();
    }
  };
  IGlobalEventUI ui = new IGlobalEventUI()
  {
    {
      Zygote.class.getName();
    }
  };

  public GlobalEventModule()
  {
    Zygote.class.getName();
  }

  public String getName()
  {
    return "GlobalEventModule";
  }

  public int getVersion()
  {
    return 0;
  }

  /**
   * Every call returns the same ui instance, so all callers share one object.
   */
  public IGlobalEventUI getUiInterface()
  {
    return this.ui;
  }

  public IGlobalEventService getServiceInterface()
  {
    return this.service;
  }
}
