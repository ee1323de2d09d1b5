/*
 * Runs image work on the shared light thread pool from SmartThreadPool by wrapping each Runnable
 * in a RunnableJob that reports a decode strategy and a fixed priority. getInstance lazily builds
 * one process-wide executor with double-checked locking over a volatile field. The constructor is
 * public, so further instances can also be made.
 */
package com.jalnovik.app.thread;

import com.tencent.component.thread.DecodeStrategy;
import com.tencent.component.thread.RunnableJob;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.thread.ThreadStrategy;

import dalvik.system.Zygote;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class ImageExecutor implements Executor
{
  private static volatile Executor sharedExecutor = null;

  private ExecutorService threadPool = SmartThreadPool.getLightThreadPool();

  public ImageExecutor()
  {
    Zygote.class.getName();
  }

  public static Executor getInstance()
  {
    if (sharedExecutor == null) {
      synchronized (ImageExecutor.class) {
        if (sharedExecutor == null) {
          sharedExecutor = new ImageExecutor();
        }
      }
    }
    return sharedExecutor;
  }

  public void execute(Runnable task) {
    this.threadPool.submit(createJob(task));
  }

  /**
   * Subclasses can override this to supply a different job wrapper.
   */
  protected RunnableJob createJob(Runnable task) {
    return new ImageRunnableJob(task);
  }

  public static class ImageRunnableJob
    implements RunnableJob
  {
    Runnable task;

    public ImageRunnableJob(Runnable task)
    {
      Zygote.class.getName();
      // Fails at submission time rather than later, when the pool runs the job.
      if (task == null) {
        throw new NullPointerException("DefaultJob runnable must not be null!");
      }
      this.task = task;
    }

    public ThreadStrategy getStrategy()
    {
      return DecodeStrategy.sDefault;
    }

    public int getPriority()
    {
      return 3;
    }

    public void run()
    {
      this.task.run();
    }
  }
}
