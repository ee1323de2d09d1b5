/*
 * Default module for the detail proxy. Its UI object is empty, and its service object's
 * getServiceClassName opens a fallback page and then returns the detail service class name. The
 * module reports the name DetailModule and version 0.
 */
package com.jalnovik.proxy.detail;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

public class DefaultDetailModule extends Module<IDetailUI, IDetailService>
{
  private IDetailUI iDetailUI = new IDetailUI()
  {
    {
      Zygote.class.getName();
    }
  };

  private IDetailService iDetailService = new IDetailService()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public String getServiceClassName()
    {
      // 模块被删除时打开默认页面
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
      // launchFallbackPage runs on every call before this name is returned, so each lookup
      // triggers it once.
      return "com.jalnovik.module.detail.service.QZoneDetailService";
    }
  };

  public DefaultDetailModule()
  {
    Zygote.class.getName();
  }

  @Override
  public String getName()
  {
    return "DetailModule";
  }

  @Override
  public int getVersion()
  {
    return 0;
  }

  @Override
  public IDetailUI getUiInterface()
  {
    return this.iDetailUI;
  }

  @Override
  public IDetailService getServiceInterface()
  {
    return this.iDetailService;
  }
}
