/*
 * Startup step that calls init on the PushService singleton each time it runs.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.wns.push.PushService;

import dalvik.system.Zygote;

public class InitPushService extends IStep
{
  public InitPushService()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    PushService.getInstance().init();
  }
}
