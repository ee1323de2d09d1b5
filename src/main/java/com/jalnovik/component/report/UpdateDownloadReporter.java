/*
 * Reports app update download failures as "QZoneNewService.updateFail" events to NetworkEngine's
 * current StatisticAgent. When the result carries a DownloadReport, the inherited obtainReportObj
 * builds a report object whose retCode and JSON replace the caller's code and message. Otherwise
 * the caller's values are sent unchanged. Records carry only keys 10, 11 and 17.
 */
package com.jalnovik.component.report;

import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.tencent.component.network.downloader.DownloadReporter;
import com.tencent.component.network.downloader.DownloadResult;
import com.tencent.component.network.downloader.handler.ReportHandler;

import dalvik.system.Zygote;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDownloadReporter extends DownloadReporter
{
  public UpdateDownloadReporter()
  {
    Zygote.class.getName();
  }

  public void reportUpdateFailure(int resultCode, DownloadResult result, String resultMessage)
  {
    if ((result != null) && (result.getReport() != null)) {
      ReportHandler.DownloadReportObject drop = obtainReportObj(result, result.getReport());
      // When obtainReportObj returns null nothing is sent, and the caller's code is not used
      // instead.
      if (drop != null)
        reportStatistic("QZoneNewService.updateFail", drop.retCode, toJsonString(drop));
    }
    else {
      reportStatistic("QZoneNewService.updateFail", resultCode, resultMessage);
    }
  }

  private void reportStatistic(String eventname, int retCode, String errorDesc) {
    StatisticAgent agent = NetworkEngine.getInstance().getCurrentStatisticAgent();
    HashMap<Integer, Object> datas = new HashMap<Integer, Object>();
    datas.put(Integer.valueOf(10), eventname);
    datas.put(Integer.valueOf(11), Integer.valueOf(retCode));
    datas.put(Integer.valueOf(17), errorDesc);
    agent.report(datas);
    // Every failure is pushed out at once, unlike MMSystemReporter, which only does this when
    // Immediately is set.
    agent.forceDeliver();
    agent.flush();
  }

  private String toJsonString(ReportHandler.DownloadReportObject drop) {
    if (drop == null) {
      return null;
    }

    String json = "";
    try {
      JSONObject jsonObj = drop.toJSON();
      // A null JSON object leaves the empty string, and a JSONException is ignored, so the event
      // is still sent with an empty message.
      if (jsonObj != null)
        json = jsonObj.toString();
    }
    catch (JSONException e) {
    }
    return json;
  }
}
