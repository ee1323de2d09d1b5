/*
 * Startup step that starts the NetworkEngine singleton with the Envi context in the main process.
 */
package com.jalnovik.app.initialize.inititem;

import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.wns.NetworkEngine;
import com.tencent.component.Ext;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

public class StartNetworkEngine extends IStep
{
  public StartNetworkEngine()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    // An empty or null process name also counts as main, so the engine still starts when the name
    // cannot be read.
    boolean noProcessName = TextUtils.isEmpty(ProcessUtils.myProcessName(Ext.getContext()));
    if ((noProcessName) || (ProcessUtils.isMainProcess(Ext.getContext()))) {
      NetworkEngine.getInstance().start(Envi.context());
    }
  }
}
