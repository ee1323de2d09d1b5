/*
 * Handles a bridge call by reading the "url" parameter and passing it, with the listener's
 * context, to the scheme service's analyUrl. Other lifecycle callbacks keep the base class's empty
 * behavior.
 */
package com.jalnovik.component.jsbridge;

import android.text.TextUtils;

import com.jalnovik.proxy.scheme.SchemeProxy;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QZoneJsBridgeCallSchemaAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public QZoneJsBridgeCallSchemaAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String functionName, JSONObject params, WebView webView, WebChromeClient webChromeClient, String callback, IWebViewActionCallback listener)
  {
    String url = null;
    // A missing "url" key is swallowed here, leaving url null.
    try {
      url = params.getString("url");
    } catch (Exception e) {
    }
    // Skips the call on a null or empty url, or without a listener to supply the context.
    if ((!TextUtils.isEmpty(url)) && (listener != null))
      SchemeProxy.INSTANCE.getServiceInterface().analyUrl(listener.getContext(), url, 0);
  }
}
