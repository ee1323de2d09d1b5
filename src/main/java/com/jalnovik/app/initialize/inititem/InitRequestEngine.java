/*
 * Startup step that starts the RequestEngine singleton by fetching its shared instance and calling
 * start(); it keeps no state.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.requestengine.RequestEngine;

import dalvik.system.Zygote;

public class InitRequestEngine extends IStep
{
  public InitRequestEngine()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    RequestEngine.getInstance().start();
  }
}
