/*
 * Adapts an async task so that up to three optional Runnables run at its stages: one before
 * execution, one in the background and one afterwards. Each stage does nothing when its Runnable
 * is null, and no value flows between stages.
 */
package com.jalnovik.utils;

import com.tencent.component.thread.AsyncTask;

import dalvik.system.Zygote;

public class AsyncRunnableTask extends AsyncTask
{
  private Runnable preExecuteAction;
  private Runnable backgroundAction;
  private Runnable postExecuteAction;

  @Override
  protected Object doInBackground(Object[] params)
  {
    // The params array is cast to Void[], which holds only when its runtime type is a Void array.
    return runBackground((Void[]) params);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    runPostExecute((Void) result);
  }

  @Override
  protected void onPreExecute()
  {
    if (this.preExecuteAction != null)
      this.preExecuteAction.run();
  }

  protected Void runBackground(Void... params)
  {
    if (this.backgroundAction != null)
      this.backgroundAction.run();
    // Always returns null, so onPostExecute receives null and its cast to Void succeeds.
    return null;
  }

  protected void runPostExecute(Void result)
  {
    if (this.postExecuteAction != null)
      this.postExecuteAction.run();
  }

  public AsyncRunnableTask()
  {
    Zygote.class.getName();
  }
}
