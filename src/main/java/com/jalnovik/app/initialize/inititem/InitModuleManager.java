/*
 * Startup step that initialises ModuleManager with the application context from Envi each time it
 * runs.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.module.ModuleManager;
import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;

import dalvik.system.Zygote;

public class InitModuleManager extends IStep
{
  public InitModuleManager()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    ModuleManager.init(Envi.context());
  }
}
