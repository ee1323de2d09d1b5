/*
 * Startup step that passes the Envi context to QzoneApi.initiate each time it runs.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.initialize.IStep;

import dalvik.system.Zygote;

public class InitQzoneApi extends IStep
{
  public InitQzoneApi()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    QzoneApi.initiate(Envi.context());
  }
}
