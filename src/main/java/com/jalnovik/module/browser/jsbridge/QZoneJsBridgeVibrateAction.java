/*
 * Vibrates the device for a duration sent by a web page. It fetches the system Vibrator from the
 * application context on first use and keeps it, so onDestory can cancel a vibration that is still
 * running.
 */
package com.jalnovik.module.browser.jsbridge;

import android.os.Vibrator;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.base.Global;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeVibrateAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  private static final long MIN_VIBRATOR_TIME = 100L;
  Vibrator mVibrator;

  public QZoneJsBridgeVibrateAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String tag, JSONObject jsonData, WebView view, WebChromeClient webClient, String jsonCallback, IWebViewActionCallback listener)
  {
    try
    {
      // A missing or non-numeric "time" throws here, so no vibration starts.
      long time = jsonData.getLong("time");
      if (this.mVibrator == null) {
        this.mVibrator = ((Vibrator)Global.getApplicationContext2().getSystemService("vibrator"));
      }

      // Durations under 100 ms are raised to 100: a time of 30 vibrates for 100 ms, while 500
      // stays 500.
      long realTime = Math.max(time, 100L);
      this.mVibrator.vibrate(realTime);
    } catch (JSONException e) {
    }
  }

  @Override
  public void onDestory() {
    if (this.mVibrator != null)
      this.mVibrator.cancel();
  }
}
