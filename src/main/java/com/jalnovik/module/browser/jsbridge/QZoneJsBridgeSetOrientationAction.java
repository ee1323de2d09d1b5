/*
 * Lets a web page set the screen orientation by passing the payload's integer "isVertical"
 * unchanged to listener.setOrientation.
 */
package com.jalnovik.module.browser.jsbridge;

import android.os.Vibrator;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeSetOrientationAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  private static final long MIN_VIBRATOR_TIME = 100L;
  Vibrator mVibrator;

  public QZoneJsBridgeSetOrientationAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String tag, JSONObject jsonData, WebView view, WebChromeClient webClient, String jsonCallback, IWebViewActionCallback listener)
  {
    int isVertical = 0;
    // A missing or non-numeric "isVertical" leaves the value at 0, which is still passed on, so
    // the listener is always called and must be non-null.
    try {
      isVertical = jsonData.getInt("isVertical");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    listener.setOrientation(isVertical);
  }
}
