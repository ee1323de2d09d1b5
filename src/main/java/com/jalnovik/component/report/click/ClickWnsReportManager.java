/*
 * Sends a batch of REPORT_INFO records to the server as one CLIENT_REPORT_REQ over WNS, then
 * records how the send went as an MTA event. A lazily created singleton queues each request on
 * RequestEngine as an invisible request and passes itself to the WnsRequest. When the request
 * completes, onTransFinished routes what-code 1 to onResponseWnsReportEvent. That handler decides
 * whether the send succeeded, stores the CLIENT_REPORT_RSP on the result, and forwards the
 * response code and message to reportTransmissionResult.
 */
package com.jalnovik.component.report.click;

import NS_MOBILE_CLIENT_UPDATE.CLIENT_REPORT_REQ;
import NS_MOBILE_CLIENT_UPDATE.CLIENT_REPORT_RSP;
import NS_MOBILE_CLIENT_UPDATE.REPORT_INFO;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Properties;

public class ClickWnsReportManager extends QzoneBaseDataService
{
  public static final String TAG = "ClickWnsReportManager";
  /**
   * volatile, so the unsynchronized first null check in getInstance sees a fully constructed
   * instance once another thread has published it.
   */
  private static volatile ClickWnsReportManager sInstance;
  private static final String CMD_STRING = "update.ClientReport";
  /**
   * Has the same value as the third WnsRequest argument in sendReport and the case matched in
   * onTransFinished, but both places use the literal 1, so all three must be changed together.
   */
  private static final int TASK_TYPE_WNS_CLIENT_REPORT = 1;

  /**
   * Double-checked locking: the second null check inside the lock stops two threads that both saw
   * null from creating two instances.
   */
  public static ClickWnsReportManager getInstance()
  {
    if (sInstance == null)
      synchronized (ClickWnsReportManager.class)
      {
        if (sInstance == null)
        {
          sInstance = new ClickWnsReportManager();
          return sInstance;
        }
      }
    return sInstance;
  }

  private ClickWnsReportManager()
  {
    Zygote.class.getName();
    initDataService();
  }

  /**
   * Debug-only dump that logs the info field of each non-null record and skips null entries; a
   * null list only logs an error.
   */
  private void dumpReportInfo(ArrayList<REPORT_INFO> reportInfos)
  {
    if (reportInfos == null)
    {
      QZLog.e("ClickWnsReportManager", "dumpReportInfo() fail!reportInfos == null!");
      return;
    }
    for (REPORT_INFO reportInfo : reportInfos)
    {
      if (reportInfo != null)
        QZLog.d("ClickWnsReportManager", "Reportinfo detail->" + reportInfo.info.toString());
    }
  }

  /**
   * Success needs both a successful transport result and a decoded CLIENT_REPORT_RSP. For example,
   * if the result succeeded but getJceStruct() returned null, the result is marked failed and the
   * MTA event carries code -1 with "rsp is null!". Whenever rsp exists, its own code and msg are
   * reported, whether or not the result succeeded.
   */
  private void onResponseWnsReportEvent(WnsRequest request)
  {
    QZoneResult result = request.getResponse().getResult();
    if (DebugConfig.isDebug)
      QZLog.d("ClickWnsReportManager", "onResponseWnsReportEvent(): result.isSucceed()=" + result.isSucceed());
    CLIENT_REPORT_RSP rsp = (CLIENT_REPORT_RSP)request.getResponse().getJceStruct();
    if (rsp != null)
    {
      if (DebugConfig.isDebug)
        QZLog.d("ClickWnsReportManager", "onResponseWnsReportEvent(): code=" + rsp.code + ", rsp.msg=" + rsp.msg);
    }
    else
    {
      QZLog.e("ClickWnsReportManager", "onResponseWnsReportEvent(): rsp is null");
    }
    if (result.isSucceed() && rsp != null)
    {
      // The response is attached to the result only on the success path.
      result.setData(rsp);
      result.setSucceed(true);
      reportTransmissionResult(rsp.code, rsp.msg.toString());
    }
    else
    {
      result.setSucceed(false);
      if (rsp != null)
        reportTransmissionResult(rsp.code, rsp.msg.toString());
      else
        reportTransmissionResult(-1, "rsp is null!");
    }
  }

  /**
   * Puts the code and message into Properties under fixed keys and sends them as one
   * CgiSwitchWNSReportResult event; retCode is autoboxed to an Integer, because Properties.put
   * accepts any Object.
   */
  public void reportTransmissionResult(int retCode, String resultMsg)
  {
    Properties properties = new Properties();
    properties.put("CgiSwitchWNSReportRetCode", retCode);
    properties.put("CgiSwitchWNSReportResultMsg", resultMsg);
    QZoneMTAReportUtil.getInstance().report("CgiSwitchWNSReportResult", properties);
  }

  /**
   * Places the whole list in multi_info of a single request, leaves info and extra_info null, and
   * queues the request; the reply arrives later through onTransFinished, not as a return value.
   */
  public void sendReport(ArrayList<REPORT_INFO> multiInfo)
  {
    if (multiInfo == null)
      QZLog.e("ClickWnsReportManager", "sendReport() fail!reportInfos == null!");
    if (DebugConfig.isDebug)
      dumpReportInfo(multiInfo);
    CLIENT_REPORT_REQ req = new CLIENT_REPORT_REQ();
    req.type = 33L;
    req.info = null;
    req.extra_info = null;
    req.multi_info = multiInfo;
    WnsRequest request = new WnsRequest("update.ClientReport", req, 1, this, null);
    RequestEngine.getInstance().addInvisibleRequest(request);
  }

  /**
   * Dispatches finished requests by what-code; any code other than 1 is ignored.
   */
  @Override
  protected void onTransFinished(Request request)
  {
    switch (request.getWhat())
    {
    case 1:
      onResponseWnsReportEvent((WnsRequest)request);
      break;
    default:
      break;
    }
  }
}
