/*
 * Reports basic device details to the page: OS name and release, model and product, plus the
 * telephony device ID. A failure part way is swallowed, and the reply goes out with code 0 holding
 * whatever fields were set before the failure. No state is kept and the lifecycle methods are
 * empty.
 */
package com.jalnovik.module.gamecenter.radio;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.base.Global;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class QzoneJsBridgeGetDeviceInfoAction
  implements IWebViewAction
{
  public void onAction(String actionType, JSONObject params, WebView webView, WebChromeClient wcc, String jsCallback, IWebViewActionCallback callback)
  {
    JSONObject object = new JSONObject();
    try {
      object.put("systemName", "Android");
      object.put("systemVersion", Build.VERSION.RELEASE);
      object.put("model", Build.MODEL);
      object.put("modelVersion", Build.PRODUCT);
      // Without phone-state permission, getDeviceId throws SecurityException, so the reply
      // contains the four build fields but no "identifier".
      TelephonyManager telephonyManager = (TelephonyManager)Global.getApplicationContext2().getSystemService("phone");
      object.put("identifier", telephonyManager.getDeviceId());
    }
    catch (JSONException e) {
    }
    catch (SecurityException e) {
    }
    // Uses onActionCallbackData, so the object itself is the reply with no message string.
    if (callback != null)
      callback.onActionCallbackData(jsCallback, 0, object);
  }

  public void onVolumeChange(Context context)
  {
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
