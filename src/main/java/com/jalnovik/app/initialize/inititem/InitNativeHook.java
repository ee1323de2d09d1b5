/*
 * Startup step whose execute passes the application context from Envi to NativeH.initNativeHook
 * and does nothing else.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.debug.NativeH;

import dalvik.system.Zygote;

public class InitNativeHook extends IStep
{
  public InitNativeHook()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    NativeH.initNativeHook(Envi.context());
  }
}
