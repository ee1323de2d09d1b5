/*
 * Startup step that registers the Envi context with the QZoneActivityManager singleton. The
 * context is cast to BaseApplication, so it must be one or the cast throws ClassCastException.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.initialize.IStep;
import com.tencent.component.app.BaseApplication;

import dalvik.system.Zygote;

public class InitQZoneActivityManager extends IStep
{
  public InitQZoneActivityManager()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    QZoneActivityManager.getInstance().register((BaseApplication)Envi.context());
  }
}
