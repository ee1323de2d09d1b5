/*
 * When run, asks the check-app component to validate the app, but only in the main process; other
 * processes skip the check.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

public class CheckAppValid extends IStep
{
  public CheckAppValid()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    if (ProcessUtils.isMainProcess(Envi.context()))
      com.jalnovik.component.checkapp.CheckAppValid.check(Envi.context());
  }
}
