/*
 * Sends a web page's request over the WNS data channel and returns the reply to the page. onAction
 * collects the user agent and "url", then starts a WNSDataCallback's timer before passing the
 * whole payload as JSON text to commonWNSDataChannel. When the service answers through onResult,
 * the callback reports the URL and delay to WNSChannelReporter and replies to the page.
 */
package com.jalnovik.module.browser.jsbridge;

import android.os.RemoteException;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.module.browser.util.WNSChannelReporter;
import com.jalnovik.proxy.browser.IBrowserService;
import com.jalnovik.proxy.browser.IWNSDataCallback;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.browser.WNSHttpData;
import com.jalnovik.proxy.browser.util.HttpResponsePackage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

import wns_proxy.HttpRsp;

public class QZoneJsBridgeWNSChannelAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public QZoneJsBridgeWNSChannelAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String tag, JSONObject jsonData, WebView view, WebChromeClient webClient, String jsonCallback, IWebViewActionCallback listener)
  {
    // Without a WebView, the user agent is sent as null.
    String ua = null;
    if (view != null) {
      WebSettings webSettings = view.getSettings();
      ua = webSettings.getUserAgentString();
    }

    IBrowserService browser = QzoneBrowserProxy.INSTANCE.getServiceInterface();
    WNSDataCallback dataCallback = new WNSDataCallback(listener, jsonCallback);
    String url = null;
    // A missing "url" leaves it null. The request is still sent, because the URL is only used for
    // reporting.
    try { url = jsonData.getString("url");
    } catch (JSONException e) {
    }
    dataCallback.setUrl(url);
    // The timer has to start before the request, because onResult measures the delay from
    // mStartTime.
    dataCallback.startTimer();
    browser.commonWNSDataChannel(ua, jsonData.toString(), dataCallback);
  }

  /**
   * AIDL stub that carries the page's callback tag, the request URL and the start time from
   * onAction through to the service's reply.
   */
  public static class WNSDataCallback extends IWNSDataCallback.Stub
  {
    private IWebViewActionCallback callback;
    private String callbackTag;
    private long mStartTime;
    private String mUrl;

    public long getmStartTime()
    {
      return this.mStartTime; } 
    public WNSDataCallback(IWebViewActionCallback callback, String callbackTag) { Zygote.class.getName();
      this.callback = callback;
      this.callbackTag = callbackTag;
    }

    public void setUrl(String url)
    {
      this.mUrl = url;
    }

    public void startTimer() {
      this.mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onResult(WNSHttpData data)
      throws RemoteException
    {
      HttpRsp rsp = data.getResponse();
      int retCode = data.getWnsRetCode();
      JSONObject obj = new JSONObject();
      // When a response is present, its body goes into "data", and success is reported and "succ"
      // sent only if a callback is set.
      if (rsp != null)
      {
        HttpResponsePackage pack = new HttpResponsePackage(rsp);
        try {
          obj.put("data", pack.getBody());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (this.callback != null) {
          // The delay is in milliseconds: a request started at 1000 and answered at 1250 gives
          // 250.
          long delayTime = System.currentTimeMillis() - this.mStartTime;
          WNSChannelReporter.reportSuccessToMM(this.mUrl, delayTime);
          this.callback.onActionCallback(this.callbackTag, retCode, obj, "succ");
        }
      }
      else {
        // Without a response, the page receives an empty object, the WNS return code and "error".
        long delayTime = System.currentTimeMillis() - this.mStartTime;
        WNSChannelReporter.reportErrorToMM(this.mUrl, delayTime);
        this.callback.onActionCallback(this.callbackTag, retCode, obj, "error");
      }
    }
  }
}
