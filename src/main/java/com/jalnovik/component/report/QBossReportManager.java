/*
 * A data service that captures the logged-in uin, the QUA string and report type 2 once, in its
 * private constructor. onTransFinished casts the finished request to WnsRequest and returns early
 * unless the response's JCE struct is a MobileQbossReportRsp.
 */
package com.jalnovik.component.report;

import NS_MOBILE_QBOSS_PROTO.MobileQbossReportRsp;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.wns.login.LoginManager;

import dalvik.system.Zygote;

public class QBossReportManager extends QzoneBaseDataService
{
  private static volatile QBossReportManager instance = null;

  private long uin;
  private String qua;
  private int bossReportType;

  private QBossReportManager()
  {
    Zygote.class.getName();

    // These values are read once at construction, so a later login or QUA change is not reflected
    // in this instance.
    this.uin = LoginManager.getInstance().getUin();
    this.qua = Qzone.getQua();
    this.bossReportType = 2;
  }

  @Override
  protected void onTransFinished(Request request)
  {
    WnsRequest wnsRequest = (WnsRequest)request;

    // Returns when the response has no struct or carries a different message type.
    if ((wnsRequest.getResponse().getJceStruct() == null) || (!(wnsRequest.getResponse().getJceStruct() instanceof MobileQbossReportRsp))) {
      return;
    }

    MobileQbossReportRsp rsp = (MobileQbossReportRsp)wnsRequest.getResponse().getJceStruct();
  }
}
