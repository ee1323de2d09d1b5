/*
 * A placeholder initialisation step whose execute does nothing except write one info-level log
 * line.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class EmptyStep extends IStep
{
  public EmptyStep()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    QZLog.i("EmptyStep", "EmptyStep donothing");
  }
}
