/*
 * Acts as the fallback camera module that QZCameraProxy.getDefaultModule builds. Its UI sends
 * every launch request to the generic fallback page, and its service reports itself available.
 */
package com.jalnovik.proxy.qzcamera;

import android.content.Context;
import android.os.Bundle;

import com.syteria.module.Module;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

public class DefaultModule extends Module<IQZCameraUI, IQZCameraService>
{
  IQZCameraService iService;
  IQZCameraUI iUi;

  public DefaultModule()
  {
    Zygote.class.getName();
    this.iUi = new IQZCameraUI()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void launchDefaultActivity(Context context, Bundle bundle, int paramInt)
      {
        // Ignores the bundle and the int argument and uses only the context.
        QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(context);
      }
    };
    this.iService = new IQZCameraService()
    {
      {
        Zygote.class.getName();
      }

      // Returns true unconditionally, with no check behind it.
      @Override
      public boolean isAvailable()
      {
        return true;
      }
    };
  }

  @Override
  public String getName()
  {
    return "DefaultModule";
  }

  @Override
  public int getVersion()
  {
    return 0;
  }

  @Override
  public IQZCameraUI getUiInterface()
  {
    return this.iUi;
  }

  @Override
  public IQZCameraService getServiceInterface()
  {
    return this.iService;
  }
}
