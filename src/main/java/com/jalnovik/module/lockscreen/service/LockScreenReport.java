/*
 * Sends a lock screen statistic with a numeric code without blocking the caller. report queues a
 * low-priority job, and that job passes the code and the current user's uin to MMSystemReporter
 * under the tag "lockscreenpush".
 */
package com.jalnovik.module.lockscreen.service;

import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;

import dalvik.system.Zygote;

public class LockScreenReport
{
  public LockScreenReport()
  {
    Zygote.class.getName();
  }

  public static void report(final int paramInt)
  {
    PriorityThreadPool.getDefault().submit(new ThreadPool.Job<Object>()
    {
      @Override
      public Object run(ThreadPool.JobContext jc)
      {
        MMSystemReporter.report("lockscreenpush", paramInt, "", true, LoginManager.getInstance().getUin());
        return null;
      }
    }
    , PriorityThreadPool.Priority.LOW);
  }
}
