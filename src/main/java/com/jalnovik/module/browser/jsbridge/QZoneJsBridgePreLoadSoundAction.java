/*
 * Downloads a sound file ahead of use for a web page and tells the page when it is done. onAction
 * reads bid, url and an optional reflash flag, then hands them to the host's game downloader. It
 * passes along a listener bound to the callback and action tag, and the listener replies when the
 * downloader calls onLoad. Bad parameters and a missing downloader are answered at once with an
 * error code instead.
 */
package com.jalnovik.module.browser.jsbridge;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.proxy.gamecenter.IGameDownloader;
import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgePreLoadSoundAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  private static final String TAG = "QZoneJsBridgePreLoadSoundAction";
  private IGameDownloader downloader;

  public QZoneJsBridgePreLoadSoundAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String action, JSONObject data, WebView webView, WebChromeClient chromeClient, String actionTag, IWebViewActionCallback callback)
  {
    QZLog.i("QZoneJsBridgePreLoadSoundAction", "QZoneJsBridgePreLoadSoundAction start data=" + data);
    String bid = null;
    String url = null;
    boolean reflash = false;
    try {
      bid = data.getString("bid");
      url = data.getString("url");

      // optBoolean gives false when reflash is absent or cannot be read as a boolean.
      reflash = data.optBoolean("reflash");
    } catch (JSONException e) {
      QZLog.e("QZoneJsBridgePreLoadSoundAction", "onAction json fail.", e);
    }
    if (QZLog.isDebug()) {
      QZLog.i("QZoneJsBridgePreLoadSoundAction", "actionTag=" + action + ",bid=" + bid + ",url=" + url + ",reflash=" + reflash);
    }

    // If reading bid throws, url is never read, so both are null and the request ends in the param
    // error branch.
    if ((bid != null) && (url != null))
    {
      IGameDownloader downloader = callback.getGameDownloader();
      if (downloader != null) {
        downloader.download(url, bid, reflash, new GameDownListenerImpl(callback, actionTag));
      } else {
        JSONObject resultData = getResultData(-1, "get GameDownloader failed");
        // A missing downloader reports -2 as the callback code, while the result body carries code
        // -1.
        callback.onActionCallback(actionTag, -2, resultData, "get GameDownloader failed");
      }
    } else {
      JSONObject resultData = getResultData(-1, "param error,make sure bid or url is no null");
      // Here -1 appears both as the callback code and inside the body.
      callback.onActionCallback(actionTag, -1, resultData, "param error,make sure bid or url is no null");
    }
  }

  /**
   * Builds the code and message body used for immediate error replies. If a put fails, the object
   * is returned partly filled.
   */
  private JSONObject getResultData(int code, String message) {
    JSONObject object = new JSONObject();
    try {
      object.put("code", code);
      object.put("message", message);
    } catch (JSONException e) {
      QZLog.e("QZoneJsBridgePreLoadSoundAction", "getResultData json fail.", e);
    }
    return object;
  }

  /**
   * Carries the callback and tag across the asynchronous download so the reply reaches the page
   * call that started it.
   */
  private static class GameDownListenerImpl
    implements IGameDownloader.GameDownListener
  {
    IWebViewActionCallback mCallback;
    String mCallbackTag;

    public GameDownListenerImpl(IWebViewActionCallback callback, String callbackTag)
    {
      Zygote.class.getName();
      this.mCallback = callback;
      this.mCallbackTag = callbackTag;
    }

    @Override
    public void onLoad(String bid, String url, String path, int code) {
      QZLog.i("QZoneJsBridgePreLoadSoundAction", "GameDownListenerImpl onload bid=" + bid);
      JSONObject object = new JSONObject();
      try {
        // The downloader's own code goes into the body, while the callback itself reports 0.
        object.put("code", code);
        object.put("message", "success");
      } catch (Exception e) {
        QZLog.e(e);
        if (this.mCallback != null) {
          this.mCallback.onActionCallback(this.mCallbackTag, -1, object, "failed");

          QZLog.e("QZoneJsBridgePreLoadSoundAction", "Exception,but callback had call");
        }
        return;
      }

      if (this.mCallback != null) {
        QZLog.i("QZoneJsBridgePreLoadSoundAction", "Callback is no null ,do callback:" + this.mCallbackTag);
        this.mCallback.onActionCallback(this.mCallbackTag, 0, object, "success");
      }
    }
  }
}
