/*
 * Startup step that extends IStep; its execute method does nothing when called.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;

import dalvik.system.Zygote;

public class InitVideoManager extends IStep
{
  public InitVideoManager()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
  }
}
