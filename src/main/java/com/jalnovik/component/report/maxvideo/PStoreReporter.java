/*
 * Holds a shared background handler thread obtained by name from the handler-thread factory, and a
 * log tag taken from the class's simple name.
 */
package com.jalnovik.component.report.maxvideo;

import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.handler.TaskHandlerThread;

import dalvik.system.Zygote;

public class PStoreReporter
{
  private static final TaskHandlerThread backgroundThread = HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread");
  public static final String TAG = PStoreReporter.class.getSimpleName();

  public PStoreReporter()
  {
    Zygote.class.getName();
  }
}
