/*
 * Supplies a face module named "DefaultModule" at version 0. Its service and UI objects are empty
 * implementations, each created once per instance and returned by its getter.
 */
package com.jalnovik.proxy.face;

import dalvik.system.Zygote;

public class DefaultModule extends com.syteria.module.Module<IFaceUI, IFaceService>
{
  IFaceService iService = new IFaceService()
  {
    {
      Zygote.class.getName();
    }
  };
  IFaceUI iUi = new IFaceUI()
  {
    {
      Zygote.class.getName();
    }
  };

  public DefaultModule()
  {
    Zygote.class.getName();
  }

  public String getName()
  {
    return "DefaultModule";
  }

  public IFaceService getServiceInterface()
  {
    return this.iService;
  }

  public IFaceUI getUiInterface()
  {
    return this.iUi;
  }

  public int getVersion()
  {
    return 0;
  }
}
