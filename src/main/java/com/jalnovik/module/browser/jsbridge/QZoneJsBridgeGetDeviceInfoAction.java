/*
 * Collects the OS name, release, model, product and telephony device id into one JSON object and
 * sends it to the page with code 0 through onActionCallbackData.
 */
package com.jalnovik.module.browser.jsbridge;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.base.Global;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeGetDeviceInfoAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public QZoneJsBridgeGetDeviceInfoAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String actionTag, JSONObject jsData, WebView webView, WebChromeClient chromeClient, String callbackTag, IWebViewActionCallback callback)
  {
    JSONObject deviceInfo = new JSONObject();
    try
    {
      deviceInfo.put("systemName", "Android");
      deviceInfo.put("systemVersion", Build.VERSION.RELEASE);
      deviceInfo.put("model", Build.MODEL);
      deviceInfo.put("modelVersion", Build.PRODUCT);
      // Reading the device id can throw SecurityException without the phone permission. The catch
      // then leaves out "identifier" and keeps the fields already put, and the reply below is
      // still sent.
      deviceInfo.put("identifier", ((TelephonyManager)Global.getApplicationContext2().getSystemService("phone")).getDeviceId());
    }
    catch (JSONException e)
    {
    }
    catch (SecurityException e)
    {
    }
    if (callback != null)
      callback.onActionCallbackData(callbackTag, 0, deviceInfo);
  }
}
