/*
 * Handles a web page's refresh request: when the payload's "type" equals "cover", ignoring case,
 * it asks the browser service from QzoneBrowserProxy to update the cover, and it ignores any other
 * type.
 */
package com.jalnovik.module.browser.jsbridge;

import android.text.TextUtils;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QZoneJsBridgeRefreshAction extends QZoneJsBridgeBaseAction implements IWebViewAction
{
  public QZoneJsBridgeRefreshAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String tag, JSONObject jsonData, WebView view, WebChromeClient webClient, String jsonCallback, IWebViewActionCallback listener)
  {
    String type = null;
    // A missing "type" key makes getString throw; the catch leaves type null, and the page gets no
    // callback in any case.
    try {
      type = jsonData.getString("type");
      if ((type != null) && (type.equalsIgnoreCase("cover")))
        QzoneBrowserProxy.INSTANCE.getServiceInterface().updateCover();
    } catch (Exception e) {
      type = null;
    }
    if (TextUtils.isEmpty(type)) {}
  }
}
