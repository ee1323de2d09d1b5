/*
 * Returns the app's QUA string to a web page under the key data. It reports code 0 with success,
 * or code -1 with failed if building the reply throws.
 */
package com.jalnovik.module.browser.jsbridge;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QZoneJsBridgeGetQUAAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public QZoneJsBridgeGetQUAAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String action, JSONObject data, WebView webView, WebChromeClient chromeClient, String actionTag, IWebViewActionCallback callback)
  {
    JSONObject object = new JSONObject();
    try {
      object.put("data", Qzone.getQua());
    } catch (Exception ex) {
      if (callback != null) {
        callback.onActionCallback(actionTag, -1, object, "failed");
      }
      // Returning here ensures the page gets exactly one reply when the put fails.
      return;
    }

    if (callback != null)
      callback.onActionCallback(actionTag, 0, object, "success");
  }
}
