/*
 * Startup step that gives NetworkState the Envi context, but only in the main process; other
 * processes log a debug line and return.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.common.NetworkState;

import dalvik.system.Zygote;

public class InitUploadService extends IStep
{
  public InitUploadService()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    if (!Envi.process().isMainProcess()) {
      QZLog.d("upload2:", "InitUploadService is not in MainProcess !!!");
      return;
    }
    NetworkState.getInstance().setContext(Envi.context());
  }
}
