/*
 * Startup step whose only work is to call QzoneAppStatusManager.init() when run; it holds no state
 * of its own.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.QzoneAppStatusManager;
import com.jalnovik.app.initialize.IStep;

import dalvik.system.Zygote;

public class InitQzoneStatusManager extends IStep
{
  public InitQzoneStatusManager()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    QzoneAppStatusManager.init();
  }
}
