/*
 * Builds the same record layout as MMSystemReporter for the loader side, where the app identity
 * comes from LoaderContext. Every overload requires an explicit uin, and the five-argument form
 * fills costTime with 0. The map goes to NetworkEngine's current StatisticAgent.
 */
package com.jalnovik.component.report;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.component.loader.LoaderContext;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.util.HashMap;

public class MMSystemReporterLoader
{
  private static final String logTag = MMSystemReporterLoader.class.getSimpleName();

  public MMSystemReporterLoader()
  {
    Zygote.class.getName();
  }

  public static void report(String eventName, int retCode, String resultMsg, boolean Immediately, long uin)
  {
    report(eventName, retCode, resultMsg, 0, Immediately, uin);
  }

  public static void report(String eventName, int retCode, String resultMsg, int costTime, boolean Immediately, long uin) {
    StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();
    HashMap datas = new HashMap();
    datas.put(Integer.valueOf(10), eventName);
    datas.put(Integer.valueOf(11), Integer.valueOf(retCode));
    datas.put(Integer.valueOf(17), resultMsg);
    datas.put(Integer.valueOf(12), Integer.valueOf(costTime));
    datas.put(Integer.valueOf(9), Long.valueOf(uin));
    // Keys 2 to 5 take LoaderContext values in place of AppConfig and Qzone, so loader reports
    // carry the loader's own id, version, build number and QUA.
    datas.put(Integer.valueOf(2), LoaderContext.APP_ID);
    datas.put(Integer.valueOf(3), LoaderContext.getReleaseVersion());
    datas.put(Integer.valueOf(4), LoaderContext.getBuildNumber());
    datas.put(Integer.valueOf(5), LoaderContext.getQUA());
    if (DebugConfig.isDebug) {
      LogUtil.d(logTag, "report " + datas);
    }
    agent.report(datas);
    // forceDeliver and then flush run only when the caller asks for immediate delivery.
    if (Immediately) {
      agent.forceDeliver();
      agent.flush();
    }
  }
}
