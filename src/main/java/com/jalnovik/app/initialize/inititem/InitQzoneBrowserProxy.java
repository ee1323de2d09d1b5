/*
 * Startup step that initiates the UI interface of QzoneBrowserProxy.INSTANCE with the Envi
 * context.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;

import dalvik.system.Zygote;

public class InitQzoneBrowserProxy extends IStep
{
  public InitQzoneBrowserProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    QzoneBrowserProxy.INSTANCE.getUiInterface().initiate(Envi.context());
  }
}
