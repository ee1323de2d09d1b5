/*
 * Returns the app's QUA string to the page under "data". If fetching or storing it throws, the
 * page gets code -1 with "failed" and a possibly empty object; otherwise it gets code 0 with
 * "success". No state is kept and the lifecycle methods are empty.
 */
package com.jalnovik.module.gamecenter.radio;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public class QZoneJsBridgeGetQuaAction
  implements IWebViewAction
{
  public void onAction(String actionType, JSONObject params, WebView webView, WebChromeClient wcc, String jsCallback, IWebViewActionCallback callback)
  {
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("data", Qzone.getQua());
    } catch (Exception e) {
        if (callback != null) {
            callback.onActionCallback(jsCallback, -1, jsonObj, "failed");
        }
        return;
    }

    if (callback != null)
      callback.onActionCallback(jsCallback, 0, jsonObj, "success");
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
