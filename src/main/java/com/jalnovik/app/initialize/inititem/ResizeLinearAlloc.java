/*
 * Startup step that passes the Envi context to LinearAllocCrack.resizeLinearAlloc; it holds no
 * state of its own.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.tencent.base.dalvik.LinearAllocCrack;

import dalvik.system.Zygote;

public class ResizeLinearAlloc extends IStep
{
  public ResizeLinearAlloc()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    LinearAllocCrack.resizeLinearAlloc(Envi.context());
  }
}
