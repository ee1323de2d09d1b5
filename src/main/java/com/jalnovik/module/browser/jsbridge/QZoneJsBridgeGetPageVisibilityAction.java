/*
 * Tells a web page whether it can currently be seen by the user. It combines the app's foreground
 * state, screen power and keyguard state into one boolean under the key visible.
 */
package com.jalnovik.module.browser.jsbridge;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.base.Global;
import com.tencent.component.app.ApplicationManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeGetPageVisibilityAction extends QZoneJsBridgeBaseAction implements IWebViewAction
{
  public QZoneJsBridgeGetPageVisibilityAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String action, JSONObject data, WebView webView, WebChromeClient chromeClient, String actionTag, IWebViewActionCallback callback)
  {
    JSONObject object = new JSONObject();
    try {
      Context context = Global.getApplicationContext2();
      // System services are looked up by their string names, which equal Context.POWER_SERVICE and
      // Context.KEYGUARD_SERVICE.
      PowerManager powerManager = (PowerManager) context.getSystemService("power");
      KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
      // Visible only when the app is in front, the screen is on and the keyguard is not shown.
      object.put("visible",
          ApplicationManager.getInstance(Global.getApplicationContext2()).isForeground() && powerManager.isScreenOn()
          && !keyguardManager.inKeyguardRestrictedInputMode());
    } catch (JSONException e) {
    }
    // The callback always gets code 0. If the put failed, the object is sent empty, without a
    // visible key.
    if (callback != null)
      callback.onActionCallbackData(actionTag, 0, object);
  }
}
