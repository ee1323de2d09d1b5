/*
 * Startup step with an empty execute, so running it changes no state.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;

import dalvik.system.Zygote;

public class InitLoadLiveVideoPlugin extends IStep
{
  public InitLoadLiveVideoPlugin()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
  }
}
