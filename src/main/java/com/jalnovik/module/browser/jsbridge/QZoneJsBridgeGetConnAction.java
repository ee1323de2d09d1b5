/*
 * Reports the network type to the page as {"data": type} with code 0 and "success", always
 * replying when the callback is not null.
 */
package com.jalnovik.module.browser.jsbridge;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.utils.NetUtil;
import com.tencent.component.network.common.NetworkState;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QZoneJsBridgeGetConnAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public QZoneJsBridgeGetConnAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String actionTag, JSONObject jsData, WebView webView, WebChromeClient chromeClient, String callbackTag, IWebViewActionCallback callback)
  {
    JSONObject result = new JSONObject();
    String netType = "unknown";
    try
    {
      // Checked in order: not connected gives "unknown", strong Wi-Fi gives "strongwifi", weak
      // Wi-Fi gives "weakwifi", and any other connection gives "2g". An exception before the put
      // leaves the result empty, but the reply is still sent.
      if (NetworkState.isNetworkConnected(Qzone.getContext()))
      {
        if (NetUtil.isStrongWifi(Qzone.getContext()))
          netType = "strongwifi";
        else if (NetUtil.getInstance().isWeakWifi())
          netType = "weakwifi";
        else
          netType = "2g";
      }
      result.put("data", netType);
    }
    catch (Exception e)
    {
    }
    if (callback != null)
      callback.onActionCallback(callbackTag, 0, result, "success");
  }
}
