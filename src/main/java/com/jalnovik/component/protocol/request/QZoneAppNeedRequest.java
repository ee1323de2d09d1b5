/*
 * Builds the request for the getAppNeed command: the constructor fills a mobile_get_app_need_req
 * with iFrom set to 2 and attaches it with setJceStruct, while addUniAttribute adds nothing extra.
 */
package com.jalnovik.component.protocol.request;

import BRADETRO.mobile_get_app_need_req;

import com.qq.jce.wup.UniAttribute;
import com.jalnovik.component.requestengine.request.WnsRequest;

import dalvik.system.Zygote;

public class QZoneAppNeedRequest extends WnsRequest
{
  public static final String CMD_STRING = "getAppNeed";
  public static final String TAG = "QZoneAppNeedRequest";

  public QZoneAppNeedRequest()
  {
    super("getAppNeed");
    Zygote.class.getName();
    mobile_get_app_need_req req = new mobile_get_app_need_req();
    req.iFrom = 2;
    setJceStruct(req);
  }

  @Override
  public void addUniAttribute(UniAttribute attribute)
  {
  }
}
