/*
 * Startup step that extends IStep; execute has an empty body and does nothing.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;

import dalvik.system.Zygote;

public class PreLoadFeedData extends IStep
{
  public PreLoadFeedData()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
  }
}
