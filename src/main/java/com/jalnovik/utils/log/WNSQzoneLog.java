/*
 * Adapts the IQzoneLog interface to WnsClientLog: each level method passes its tag, message and
 * throwable straight through, and the class keeps no state. QZLog holds one instance as its
 * default delegate, so its level calls and flush end up here.
 */
package com.jalnovik.utils.log;

import com.tencent.wns.client.WnsClientLog;

import dalvik.system.Zygote;

public class WNSQzoneLog
  implements IQzoneLog
{
  public WNSQzoneLog()
  {
    Zygote.class.getName();
  }

  @Override
  public void v(String tag, String msg, Throwable tr)
  {
    WnsClientLog.v(tag, msg, tr);
  }

  @Override
  public void d(String tag, String msg, Throwable tr)
  {
    WnsClientLog.d(tag, msg, tr);
  }

  @Override
  public void i(String tag, String msg, Throwable tr)
  {
    WnsClientLog.i(tag, msg, tr);
  }

  @Override
  public void w(String tag, String msg, Throwable tr)
  {
    WnsClientLog.w(tag, msg, tr);
  }

  @Override
  public void e(String tag, String msg, Throwable tr)
  {
    WnsClientLog.e(tag, msg, tr);
  }

  @Override
  public void v(String tag, String msg)
  {
    WnsClientLog.v(tag, msg);
  }

  @Override
  public void d(String tag, String msg)
  {
    WnsClientLog.d(tag, msg);
  }

  @Override
  public void i(String tag, String msg)
  {
    WnsClientLog.i(tag, msg);
  }

  @Override
  public void w(String tag, String msg)
  {
    WnsClientLog.w(tag, msg);
  }

  @Override
  public void e(String tag, String msg)
  {
    WnsClientLog.e(tag, msg);
  }

  @Override
  public void flush()
  {
    // The interface's flush maps to WnsClientLog.ensureLogsToFile, the only call here whose name
    // differs from the method it implements.
    WnsClientLog.ensureLogsToFile();
  }
}
