/*
 * Startup step that points the static executors of DnsService and WnsThreadPool at
 * SmartThreadPool's heavy pool, so both run their work there.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.component.network.common.DnsService;
import com.tencent.component.thread.SmartThreadPool;

import dalvik.system.Zygote;

public class SetSmartThreadPool extends IStep
{
  public SetSmartThreadPool()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    DnsService.sDefaultExecutor = SmartThreadPool.getHeavyThreadPool();
    WnsThreadPool.THREAD_POOL_EXECUTOR = SmartThreadPool.getHeavyThreadPool();
  }
}
