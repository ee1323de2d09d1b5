/*
 * Startup step that initialises NetworkManager with the Envi context. A null context is logged as
 * an error but is still passed to NetworkManager.init rather than skipped.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.Context;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.network.NetworkManager;

import dalvik.system.Zygote;

public class InitNetworkManager extends IStep
{
  public InitNetworkManager()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    Context context = Envi.context();
    if (context == null)
      QZLog.e("InitNetworkManager", "context is null");
    NetworkManager.init(context);
  }
}
