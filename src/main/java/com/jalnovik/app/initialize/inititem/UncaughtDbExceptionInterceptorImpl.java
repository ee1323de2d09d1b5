/*
 * Database exception interceptor that acts only on EnterSafeModeThrowable: it logs the throwable
 * and passes its count and thresh to SafeModeManagerClient.dbFailInc. Both hooks always return
 * false.
 */
package com.jalnovik.app.initialize.inititem;

import com.tencent.component.EnterSafeModeThrowable;
import com.tencent.component.cache.smartdb.UncaughtDbExceptionInterceptor;
import com.tencent.component.utils.LogUtil;
import com.tencent.safemode.SafeModeManagerClient;

import dalvik.system.Zygote;

public class UncaughtDbExceptionInterceptorImpl
  implements UncaughtDbExceptionInterceptor
{
  public UncaughtDbExceptionInterceptorImpl()
  {
    Zygote.class.getName();
  }

  @Override
  public boolean onInterceptExceptionBefore(Thread thread, Throwable e)
  {
    boolean isSafeModeThrowable = e instanceof EnterSafeModeThrowable;
    if (isSafeModeThrowable)
    {
      LogUtil.e("dbException", "entering safe mode", e);
      EnterSafeModeThrowable throwable = (EnterSafeModeThrowable)e;
      SafeModeManagerClient.getInstance().dbFailInc(throwable.count, throwable.thresh);
    }
    // Returns false even for a safe-mode throwable, after it has been recorded.
    return false;
  }

  @Override
  public boolean onInterceptExceptionAfter(Thread thread, Throwable e)
  {
    // No work is done after the exception; this hook only returns false.
    return false;
  }
}
