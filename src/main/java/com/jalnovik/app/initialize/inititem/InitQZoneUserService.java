/*
 * Startup step that calls init on the QZoneUserService singleton each time it runs.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.wns.account.QZoneUserService;

import dalvik.system.Zygote;

public class InitQZoneUserService extends IStep
{
  public InitQZoneUserService()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    QZoneUserService.getInstance().init();
  }
}
