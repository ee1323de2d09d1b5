/*
 * Startup step that initialises PerformanceMonitorEnv with the Envi context and a new
 * PerformanceMonitorEnvImpl, creating a fresh implementation object on every run.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.env4lib.PerformanceMonitorEnvImpl;
import com.tencent.component.performancemonitor.PerformanceMonitorEnv;

import dalvik.system.Zygote;

public class InitPerformanceMonitorEnv extends IStep
{
  public InitPerformanceMonitorEnv()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    PerformanceMonitorEnv.init(Envi.context(), new PerformanceMonitorEnvImpl());
  }
}
