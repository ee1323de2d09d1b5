/*
 * Passes each report call to every registered backend and ORs their answers. The CGI and analytics
 * reporters are registered in the private constructor. A call returns true when at least one
 * backend returns true, and false when none does or none is registered. The single instance is
 * created lazily through a Singleton holder that ignores its parameter. Backends run in HashSet
 * order, which is not defined. An exception from one backend, such as the analytics reporter's
 * argument checks, propagates and skips those not yet called.
 */
package com.jalnovik.component.report.uniform;

import com.tencent.component.utils.Singleton;

import dalvik.system.Zygote;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ReportProxy
  implements IReport
{
  private static Singleton<ReportProxy, Object> INSTANCE = new Singleton()
  {
    {
      Zygote.class.getName();
    }

    @Override
    protected ReportProxy create(Object param)
    {
      return new ReportProxy();
    }
  };
  /**
   * Unsynchronized HashSet. For the two reporters here, which do not override equals, adding the
   * same object twice keeps one entry, while two separate instances of one class both stay.
   */
  private Set<IReport> reporters = new HashSet();

  private ReportProxy()
  {
    Zygote.class.getName();
    addReporter(new CgiReporter());
    addReporter(new MtaReporter());
  }

  public static ReportProxy getInstance()
  {
    return INSTANCE.get(null);
  }

  public void addReporter(IReport reporter)
  {
    this.reporters.add(reporter);
  }

  @Override
  public boolean reportCustomKv(String cmd, String key, String value)
  {
    Iterator iterator = this.reporters.iterator();
    boolean result = false;
    while (iterator.hasNext())
    {
      IReport reporter = (IReport)iterator.next();
      // Null entries, which addReporter does not refuse, are skipped. |= does not short-circuit,
      // so later reporters still run after one returns true.
      if (reporter != null)
        result |= reporter.reportCustomKv(cmd, key, value);
    }
    return result;
  }

  @Override
  public boolean reportPush(int pushType, String actionType, String pushState, int mergeNum, String action)
  {
    Iterator iterator = this.reporters.iterator();
    boolean result = false;
    while (iterator.hasNext())
    {
      IReport reporter = (IReport)iterator.next();
      if (reporter != null)
        result |= reporter.reportPush(pushType, actionType, pushState, mergeNum, action);
    }
    return result;
  }

  @Override
  public boolean reportPushAct(int pushType, String actionType, String pushState, int mergeNum, String action)
  {
    Iterator iterator = this.reporters.iterator();
    boolean result = false;
    while (iterator.hasNext())
    {
      IReport reporter = (IReport)iterator.next();
      if (reporter != null)
        result |= reporter.reportPushAct(pushType, actionType, pushState, mergeNum, action);
    }
    return result;
  }

  @Override
  public boolean reportStart(String startType, String from, String to, String schema)
  {
    Iterator iterator = this.reporters.iterator();
    boolean result = false;
    while (iterator.hasNext())
    {
      IReport reporter = (IReport)iterator.next();
      if (reporter != null)
        result |= reporter.reportStart(startType, from, to, schema);
    }
    return result;
  }
}
