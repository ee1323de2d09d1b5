/*
 * Turns plugin framework events into statistic records. report ignores null events and builds an
 * event name prefixed with "QzoneNewService.plugin_". It derives a single result code from the
 * event's fields and joins brief, msg and exception text into one message. It adds the logged-in
 * uin and hands the map to the current StatisticAgent without forcing delivery.
 */
package com.jalnovik.component.report;

import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.plugin.PluginReporter;

import dalvik.system.Zygote;

import java.util.HashMap;

public class PluginEventReporter
  implements PluginReporter.Reporter
{
  public PluginEventReporter()
  {
    Zygote.class.getName();
  }

  @Override
  public void report(PluginReporter.ReportEvent event) {
    if (event == null) {
      return;
    }
    StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();
    HashMap<Integer, Object> datas = new HashMap<Integer, Object>();
    datas.put(Integer.valueOf(10), buildEventName(event));
    datas.put(Integer.valueOf(11), Integer.valueOf(buildResultCode(event)));
    datas.put(Integer.valueOf(17), buildEventMessage(event));
    datas.put(Integer.valueOf(9), Long.valueOf(LoginManager.getInstance().getUin()));
    datas.put(Integer.valueOf(12), event.timecost);

    datas.put(Integer.valueOf(12), Integer.valueOf(0));

    agent.report(datas);
  }

  private static String buildEventName(PluginReporter.ReportEvent event)
  {
    return "QzoneNewService.plugin_" + event.name;
  }

  private static int buildResultCode(PluginReporter.ReportEvent event)
  {
    // Precedence is success, then a nonzero retcode, then the hash of brief, then the hash of the
    // exception's simple class name. For example, a failure with retcode 0 and brief "timeout"
    // reports "timeout".hashCode(), and a failure with nothing set stays -1.
    int retcode = -1;

    if (event.succeed) {
      retcode = 0;
    } else if (event.retcode != 0) {
      retcode = event.retcode;
    } else if (event.brief != null) {
      retcode = event.brief.hashCode();
    } else if (event.exception != null) {
      String exception_name = getExceptionName(event.exception);
      // An IOException, for example, gives "IOException".hashCode().
      if (exception_name != null) retcode = exception_name.hashCode();
    }

    return retcode;
  }

  private static String buildEventMessage(PluginReporter.ReportEvent event)
  {
    // Sections are added in the order brief, msg, exception, each followed by a space. With only
    // brief "x" the result is "brief:{x} ", and with nothing set it is an empty string.
    String msg = "";
    if (event.brief != null) {
      msg = msg + "brief:{" + event.brief + "} ";
    }
    if (event.msg != null) {
      msg = msg + "msg:{" + event.msg + "} ";
    }
    if (event.exception != null) {
      msg = msg + "exception:{" + getStackTraceText(event.exception) + "} ";
    }

    return msg;
  }

  private static String getExceptionName(Throwable t) {
    return t == null ? null : t.getClass().getSimpleName();
  }

  private static String getStackTraceText(Throwable t) {
    return t == null ? null : QZLog.getStackTraceString(t);
  }
}
