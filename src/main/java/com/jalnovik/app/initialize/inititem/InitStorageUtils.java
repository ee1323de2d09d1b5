/*
 * Startup step that passes the Envi context to StorageUtils.initiate; it keeps no state of its
 * own.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.tencent.component.utils.StorageUtils;

import dalvik.system.Zygote;

public class InitStorageUtils extends IStep
{
  public InitStorageUtils()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    StorageUtils.initiate(Envi.context());
  }
}
