/*
 * Startup step that registers the NetworkMonitorReceiver singleton by calling register() on its
 * shared instance.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.utils.NetworkMonitorReceiver;

import dalvik.system.Zygote;

public class RegisterReceiver extends IStep
{
  public RegisterReceiver()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    NetworkMonitorReceiver.getInstance().register();
  }
}
