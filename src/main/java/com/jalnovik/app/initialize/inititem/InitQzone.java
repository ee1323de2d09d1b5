/*
 * Startup step that casts the Envi context to Application and initialises Qzone with it, then
 * AppConfig, in that order.
 */
package com.jalnovik.app.initialize.inititem;

import android.app.Application;

import com.syteria.util.Envi;
import com.jalnovik.app.AppConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.initialize.IStep;

import dalvik.system.Zygote;

public class InitQzone extends IStep
{
  public InitQzone()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    Qzone.init((Application)Envi.context());
    AppConfig.init((Application)Envi.context());
  }
}
