/*
 * Sends one statistic record per call to the StatisticAgent currently held by NetworkEngine. The
 * overloads cascade to the six-argument form, defaulting costTime to 0, Immediately to false and
 * uin to the logged-in uin. That form fills a map keyed by integer field ids with the event data
 * and app identity values, hands it to the agent, and forces delivery only on request.
 */
package com.jalnovik.component.report;

import com.jalnovik.app.AppConfig;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.util.HashMap;

public class MMSystemReporter
{
  private static final String logTag = MMSystemReporter.class.getSimpleName();

  public MMSystemReporter()
  {
    Zygote.class.getName();
  }

  public static void report(String eventName, int retCode, String resultMsg) {
    report(eventName, retCode, resultMsg, false);
  }

  public static void report(String eventName, int retCode, String resultMsg, boolean Immediately) {
    report(eventName, retCode, resultMsg, 0, Immediately);
  }

  public static void report(String eventName, int retCode, String resultMsg, boolean Immediately, long uin) {
    report(eventName, retCode, resultMsg, 0, Immediately, uin);
  }

  public static void report(String eventName, int retCode, String resultMsg, int costTime) {
    report(eventName, retCode, resultMsg, costTime, false);
  }

  public static void report(String eventName, int retCode, String resultMsg, int costTime, boolean Immediately) {
    // The uin is read from LoginManager at call time; reports for another account must use the
    // six-argument form.
    report(eventName, retCode, resultMsg, costTime, Immediately, LoginManager.getInstance().getUin());
  }

  public static void report(String eventName, int retCode, String resultMsg, int costTime, boolean Immediately, long uin) {
    StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();
    // The keys are the field ids of the record; key 10 holds the event name, 11 the code, 17 the
    // message, 12 the cost and 9 the uin. Other reporters in this package use the same ids.
    HashMap datas = new HashMap();
    datas.put(Integer.valueOf(10), eventName);
    datas.put(Integer.valueOf(11), Integer.valueOf(retCode));
    datas.put(Integer.valueOf(17), resultMsg);
    datas.put(Integer.valueOf(12), Integer.valueOf(costTime));
    datas.put(Integer.valueOf(9), Long.valueOf(uin));
    // Keys 2 to 5 identify the running app build from AppConfig and Qzone; MMSystemReporterLoader
    // fills the same keys from LoaderContext.
    datas.put(Integer.valueOf(2), AppConfig.appDataId);
    datas.put(Integer.valueOf(3), AppConfig.getReleaseVersion());
    datas.put(Integer.valueOf(4), Qzone.getVersionPatch());
    datas.put(Integer.valueOf(5), Qzone.getQua());
    if (DebugConfig.isDebug) {
      LogUtil.d(logTag, "report " + datas);
    }
    agent.report(datas);
    // Without Immediately the record is only handed to the agent; with it, forceDeliver is called
    // and then flush.
    if (Immediately) {
      agent.forceDeliver();
      agent.flush();
    }
  }
}
