/*
 * Returns the signed-in user's uin, nickname, VIP type and VIP level to a web page, nested inside
 * a data object.
 */
package com.jalnovik.module.browser.jsbridge;

import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QZoneJsBridgeGetUserInfoAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public QZoneJsBridgeGetUserInfoAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String action, JSONObject data, WebView webView, WebChromeClient chromeClient, String actionTag, IWebViewActionCallback callback)
  {
    JSONObject object = new JSONObject();
    JSONObject dataObject = new JSONObject();
    try {
      dataObject.put("uin", QzoneApi.getUin());
      dataObject.put("nick", QzoneApi.getNickName());
      dataObject.put("viptype", QzoneApi.getVipType());
      dataObject.put("viplevel", QzoneApi.getVipLevel());
      object.put("data", dataObject);
    } catch (Exception ex) {
    }
    // Code 0 and success are reported even if a put threw. The reply then holds only what was
    // added before the throw, and possibly no data key at all.
    if (callback != null)
      callback.onActionCallback(actionTag, 0, object, "success");
  }
}
