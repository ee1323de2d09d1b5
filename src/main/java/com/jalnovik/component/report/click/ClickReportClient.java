/*
 * Static entry points that forward each report call unchanged to a single IClickReportClient held
 * in sProxy, so callers can report clicks without holding a reporter instance.
 * ClickReport.initiate installs itself here through setProxy. Every method dereferences sProxy
 * directly, so setProxy has to run before any report call.
 */
package com.jalnovik.component.report.click;

import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

public class ClickReportClient
{
  /**
   * Volatile so that a proxy set under the class lock is seen by report calls on other threads,
   * which read it without locking.
   */
  private static volatile IClickReportClient sProxy;

  public ClickReportClient()
  {
    Zygote.class.getName();
  }

  /**
   * Full-argument form. Parameters pass through in the same order, so any defaults are applied by
   * the proxy's overloads, not here.
   */
  @Public
  public static void report(String actionType, String subactionType, String reserves, long toUin, int networkType, int appId, String referId, String info, boolean isNeedSample, boolean isTemp)
  {
    sProxy.report(actionType, subactionType, reserves, toUin, networkType, appId, referId, info, isNeedSample, isTemp);
  }

  /**
   * One of the few forms that carries isReportNow; shorter forms leave that choice to the proxy.
   */
  @Public
  public static void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, long toUin, int networkType, int appId, String referId, String info, boolean isNeedSample, boolean isTemp, boolean isReportNow)
  {
    sProxy.reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, toUin, networkType, appId, referId, info, isNeedSample, isTemp, isReportNow);
  }

  @Public
  public static void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, String info)
  {
    sProxy.reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, info);
  }

  @Public
  public static void report(String actionType, String subactionType, String reserves, String info)
  {
    sProxy.report(actionType, subactionType, reserves, info);
  }

  @Public
  public static void report(String actionType, String subactionType, String reserves)
  {
    sProxy.report(actionType, subactionType, reserves);
  }

  @Public
  public static void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, boolean isNeedSample)
  {
    sProxy.reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, isNeedSample);
  }

  @Public
  public static void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, String info, boolean isNeedSample)
  {
    sProxy.reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, info, isNeedSample);
  }

  @Public
  public static void report(String actionType, String subactionType, String reserves, int appId, String referId)
  {
    sProxy.report(actionType, subactionType, reserves, appId, referId);
  }

  @Public
  public static void report(String actionType, String subactionType, String reserves, boolean isNeedSample)
  {
    sProxy.report(actionType, subactionType, reserves, isNeedSample);
  }

  @Public
  public static void report(String actionType, String subactionType, String reserves, long toUin, int networkType)
  {
    sProxy.report(actionType, subactionType, reserves, toUin, networkType);
  }

  /**
   * Minimal form. With ClickReport as the proxy, it becomes empty reserves plus the default
   * fields.
   */
  @Public
  public static void report(String actionType, String subactionType)
  {
    sProxy.report(actionType, subactionType);
  }

  @Public
  public static void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType)
  {
    sProxy.reportToSpecifiedUrl(reportUrl, actionType, subactionType);
  }

  @Public
  public static void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, int appId, String referId)
  {
    sProxy.reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, appId, referId);
  }

  @Public
  public static void report(String actionType, String subactionType, String reserves, String info, boolean isNeedSample)
  {
    sProxy.report(actionType, subactionType, reserves, info, isNeedSample);
  }

  @Public
  public static void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, long toUin, int networkType)
  {
    sProxy.reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, toUin, networkType);
  }

  @Public
  public static void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves)
  {
    sProxy.reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves);
  }

  @Public
  public static void reportToSpecifiedUrl(String reportUrl, String actionType, String subactionType, String reserves, long toUin, int networkType, int appId, String referId, String info, boolean isNeedSample, boolean isTemp)
  {
    sProxy.reportToSpecifiedUrl(reportUrl, actionType, subactionType, reserves, toUin, networkType, appId, referId, info, isNeedSample, isTemp);
  }

  /**
   * Replaces any earlier proxy, and passing null clears it. The class lock serializes competing
   * setters, while readers rely on the volatile field.
   */
  public static void setProxy(IClickReportClient proxy)
  {
    synchronized (ClickReportClient.class)
    {
      sProxy = proxy;
      return;
    }
  }
}
