/*
 * Passes a "url" from the page to the app's scheme handler so the app can act on it. Failures to
 * read the field are swallowed, including a null params, and nothing is sent back to the page. The
 * lifecycle methods are empty, and nothing is held between calls.
 */
package com.jalnovik.module.gamecenter.radio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class QZoneJsBridgeCallSchemaAction
  implements IWebViewAction
{
  public void onAction(String method, JSONObject params, WebView view, WebChromeClient webCromeClient, String jsCallback, IWebViewActionCallback callback)
  {
    String url = null;
    try {
      url = params.getString("url");
    }
    catch (Exception e)
    {
    }

    // Both checks are needed: an empty url has nothing to handle, and the context for the handler
    // comes from the callback.
    if ((!TextUtils.isEmpty(url)) && 
      (callback != null))
      SchemeProxy.INSTANCE.getServiceInterface().analyUrl(callback.getContext(), url, 0);
  }

  public void onResume()
  {
  }

  public void onPause()
  {
  }

  public void onDestory()
  {
  }

  public void onVolumeChange(Context context)
  {
  }

  public void onActivityResult(int requestCode, int respondCode, Intent data, WebView webView, WebChromeClient wcc, IWebViewActionCallback callback)
  {
  }

  public void onShareCallback(int result)
  {
  }

  public void onPageReload()
  {
  }
}
