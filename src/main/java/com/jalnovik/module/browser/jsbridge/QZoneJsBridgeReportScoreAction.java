/*
 * Passes a score reported by a web page to the host: it reads "score" and "unit" from the payload
 * and hands both to listener.reportScore.
 */
package com.jalnovik.module.browser.jsbridge;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeReportScoreAction extends QZoneJsBridgeBaseAction implements IWebViewAction
{
  public QZoneJsBridgeReportScoreAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String tag, JSONObject jsonData, WebView view, WebChromeClient webClient, String jsonCallback, IWebViewActionCallback listener)
  {
    QZLog.i("QZoneJsBridgePlaySoundAction", "QZoneJsBridgePlaySoundAction start");
    // A null payload fails instanceof, so the method logs and returns before it touches the
    // listener.
    if (!(jsonData instanceof JSONObject)) {
      QZLog.e("QZoneJsBridgeReportScoreAction", "param error! Data is not instanceof JSONObject");
      return;
    }
    long score = 0L;
    String unit = null;
    // If "score" is missing, both keep their defaults, 0 and null. If only "unit" is missing, the
    // parsed score is kept and the unit is null. reportScore is still called, so listener must be
    // non-null.
    try {
      score = jsonData.getInt("score");
      unit = jsonData.getString("unit");
    } catch (JSONException e2) {
      e2.printStackTrace();
    }
    listener.reportScore(score, unit);
  }
}
