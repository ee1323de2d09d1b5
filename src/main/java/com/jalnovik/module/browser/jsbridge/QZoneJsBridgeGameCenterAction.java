/*
 * Handles the game-center bridge. "QZAppExternal.loadgame" opens a game and finishes the page
 * three seconds later, and every other call is dispatched on "type": share, websocket
 * create/send/close, hideLoading and wns. The ws field holds a single WebSocket shared across
 * calls and closed by release(). A share result arrives later through onShareCallback, which
 * forwards it to the stored ShareCallback. WNS data is fetched only for pages whose host passes
 * checkWNSLimits, and the reply comes back asynchronously through WebGetDataFromWnsListener.
 */
package com.jalnovik.module.browser.jsbridge;

import WELNOZO.CommWebTypeRsp;

import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.jalnovik.module.global.QzoneGameAppWebviewUtils;
import com.jalnovik.proxy.browser.GameCenterMessageResult;
import com.jalnovik.proxy.browser.IBrowserService;
import com.jalnovik.proxy.browser.IQzoneGameInfoCallback;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.proxy.gamecenter.GameCenterProxy;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.widget.websocket.WebSocket;
import com.jalnovik.widget.websocket.WebSocketFactory;
import com.tencent.component.media.utils.BaseHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeGameCenterAction extends QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public static final String INTENT_KEY_INIT_TITLE = "initTitle";
  public static final String TAG = "QZoneJsBridgeGameCenterAction";
  private final String GAME_SHARE = "share";
  private final String GAME_WEBSOCKET_CREATE = "websocket.create";
  private final String GAME_WEBSOCKET_CLOSE = "websocket.onclose";
  private final String GAME_WEBSOCKET_SEND = "websocket.send";
  private final String GAME_WNS_GET = "wns";
  private final String HIDE_LOADING = "hideLoading";
  /**
   * The error code -4, written as a literal in the wns branch.
   */
  private final int NO_LIMIT_TO_VISIT_WNS = -4;
  /**
   * The share waiting for a result. Each share replaces it, and it is cleared after one response.
   */
  private ShareCallback shareCallback;
  /**
   * A later create overwrites this reference, so send and close always act on the most recently
   * created socket.
   */
  private WebSocket ws;

  public QZoneJsBridgeGameCenterAction()
  {
    Zygote.class.getName();
  }

  @Override
  public void onAction(String actionTag, JSONObject jsData, WebView webView, WebChromeClient chromeClient, String callbackTag, final IWebViewActionCallback callback)
  {
    // 1 means a generic "success" reply is sent at the end. Branches that reply on their own, or
    // not at all, set it to 0, so only websocket.create keeps it.
    int needCallback = 1;
    if (QZLog.isDebug())
      QZLog.i("QZoneJsBridgeGameCenterAction", "jsbridge actionTag=" + actionTag + ",jsdata=" + jsData + ",callbackTag=" + callbackTag);
    try
    {
      if (actionTag.equals("QZAppExternal.loadgame"))
      {
        // With no network, a toast is shown and the method returns without replying to the page.
        if (!CoverEnv.isNetworkAvailable())
        {
          CoverEnv.showToast("网络连接不可用，请稍后重试");
          return;
        }
        QzoneGameAppWebviewUtils.sendCloseGameWebPage(0);
        if (callback.getContext() != null)
        {
          String gameCallback = jsData.getString("callback");
          boolean isCustomCallback = true;
          if ((gameCallback == null) || (gameCallback.startsWith("http://")) || (gameCallback.startsWith("https://")))
            isCustomCallback = false;
          String gameParam = isCustomCallback ? gameCallback : jsData.toString();
          if (GameCenterProxy.impl.getUiInterface().openGame(webView.getContext(), gameParam, isCustomCallback))
          {
            // The page finishes 3000 ms after openGame returns true, on the main looper. Nothing
            // is scheduled when openGame returns false.
            BaseHandler handler = new BaseHandler(Looper.getMainLooper());
            Runnable finishTask = new Runnable()
            {
              {
                Zygote.class.getName();
              }

              @Override
              public void run()
              {
                try
                {
                  if (QZLog.isDebug())
                    QZLog.i("QZoneJsBridgeGameCenterAction", "finish 更多游戏");
                  callback.finish();
                }
                catch (Throwable e)
                {
                  // A Throwable from finish() is logged, so it does not escape the posted task on
                  // the main thread.
                  QZLog.w("QZoneJsBridgeGameCenterAction", "callback.finish() exception", e);
                }
              }
            };
            handler.postDelayed(finishTask, 3000L);
          }
        }
        return;
      }
      String type = jsData.getString("type");
      JSONObject result = new JSONObject();
      if ("share".equals(type))
      {
        if (callback != null)
        {
          // The reply is deferred: ShareCallback sends it when onShareCallback delivers the
          // result.
          callback.parseShareContent(jsData);
          callback.doShare();
          this.shareCallback = new ShareCallback(callback, callbackTag);
          needCallback = 0;
        }
        else
        {
          needCallback = 0;
        }
      }
      else if ("websocket.create".equals(type))
      {
        String url = jsData.getString("url");
        QZLog.v("JsBridge", "websocket url:" + url);
        // The socket's id goes into the "success" result so the page can refer to it.
        this.ws = new WebSocketFactory(webView).createWebSocket(url);
        if (this.ws != null)
        {
          QZLog.v("JsBridge", "websocket id:" + this.ws.getId());
          result.put("id", this.ws.getId());
        }
      }
      else if ("websocket.send".equals(type))
      {
        if (this.ws != null)
        {
          // Send and close give the page no reply. Without a socket, both are silently ignored.
          String data = jsData.getString("data");
          this.ws.send(data);
          needCallback = 0;
        }
        else
        {
          needCallback = 0;
        }
      }
      else if ("websocket.onclose".equals(type))
      {
        if (this.ws != null)
        {
          this.ws.close();
          needCallback = 0;
        }
        else
        {
          needCallback = 0;
        }
      }
      else if ("hideLoading".equals(type))
      {
        if (callback != null)
        {
          callback.hideLoading();
          needCallback = 0;
        }
        else
        {
          needCallback = 0;
        }
      }
      else if ("wns".equals(type))
      {
        // An empty page URL gives no reply at all, because needCallback is set to 0 after this
        // block.
        String pageUrl = callback.getWebView().getUrl();
        if ((pageUrl != null) && (pageUrl.length() > 0))
        {
          Uri uri = Uri.parse(pageUrl);
          if ((uri != null) && (checkWNSLimits(uri.getHost())))
          {
            String cmd = jsData.getString("cmd");
            JSONObject param = null;
            try
            {
              // "param" is optional: a missing one becomes null and then an empty query string.
              // "extInfo" below is required, and if it is missing the exception is logged and no
              // reply is sent.
              param = jsData.getJSONObject("param");
            }
            catch (JSONException e)
            {
              // "param" is optional
            }
            String extInfo = jsData.getString("extInfo");
            String uriParam = parseJsonToUriParam(param);
            IBrowserService browserService = QzoneBrowserProxy.INSTANCE.getServiceInterface();
            // Without the browser service, the request is dropped and the page gets no reply.
            if (browserService != null)
            {
              WebGetDataFromWnsListener listener = new WebGetDataFromWnsListener(callbackTag, callback);
              browserService.getDataByWNS(cmd, uriParam, extInfo, listener);
            }
          }
          else
          {
            // Pages on any other host get code -4 right away instead of data.
            JSONObject error = new JSONObject();
            error.put("code", -4);
            error.put("msg", "NO_LIMIT_TO_VISIT_WNS");
            callback.onActionCallback(callbackTag, -4, error, "NO_LIMIT_TO_VISIT_WNS");
          }
        }
        needCallback = 0;
      }
      else
      {
        QZLog.e(actionTag, "unmatch type: " + type);
        needCallback = 0;
      }
      if ((needCallback != 0) && (callback != null))
        callback.onActionCallback(callbackTag, 0, result, "success");
    }
    catch (Exception e)
    {
      QZLog.e(actionTag, e.toString(), e);
    }
  }

  /**
   * Closes the current socket and swallows any error, so the caller can always call this during
   * teardown.
   */
  public void release()
  {
    try
    {
      if (this.ws != null)
        this.ws.close();
    }
    catch (Throwable e)
    {
    }
  }

  /**
   * The whole host must match, ignoring case: one of the two listed domains or a subdomain of one.
   * A host that only ends in the same letters with no dot before them fails.
   */
  private boolean checkWNSLimits(String host)
  {
    return (host != null) && (host.length() > 0) && (host.matches("(?i)(.+\\.)?(qq\\.com|qzone\\.com)"));
  }

  /**
   * Flattens one level of JSON into a query string. For example, {"a":1,"b":[2,"x y"]} gives
   * "a=1&b=2&b=x%20y", in the order json.keys() returns. Nested objects, arrays inside arrays and
   * null items are dropped.
   */
  private String parseJsonToUriParam(JSONObject json)
  {
    if (json == null)
      return "";
    Iterator keys = json.keys();
    StringBuilder builder = new StringBuilder();
    Object value = null;
    while (keys.hasNext())
    {
      String key = (String)keys.next();
      if (key == null)
        continue;
      try
      {
        value = json.get(key);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      // nested objects are skipped
      if (value instanceof JSONObject)
        continue;
      if (value instanceof JSONArray)
      {
        int length = ((JSONArray)value).length();
        Object item = null;
        for (int i = 0; i < length; i++)
        {
          try
          {
            item = ((JSONArray)value).get(i);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
          }
          if (!(item instanceof JSONObject) && !(item instanceof JSONArray) && (item != null))
            builder.append("&" + key + "=" + Uri.encode(item.toString()));
        }
        continue;
      }
      if (value != null)
        builder.append("&" + key + "=" + Uri.encode(value.toString()));
    }
    // Drops the leading "&". An empty builder returns "".
    return builder.length() > 1 ? builder.toString().substring(1, builder.length()) : "";
  }

  @Override
  public void onShareCallback(int resultCode)
  {
    super.onShareCallback(resultCode);
    if (this.shareCallback != null)
    {
      // The response is delivered once, then the pending share is cleared, so a second result is
      // ignored.
      this.shareCallback.onResp(resultCode);
      this.shareCallback = null;
    }
  }

  /**
   * Receives the WNS result through an IQzoneGameInfoCallback stub and answers the page with
   * onActionCallbackData under the stored tag.
   */
  public static class WebGetDataFromWnsListener extends IQzoneGameInfoCallback.Stub
  {
    private IWebViewActionCallback callback;
    private String callbackTag;
    /**
     * Reply codes: -1 means no data or a failed request, -2 means the error JSON could not be
     * built, and -3 means the success JSON could not be built.
     */
    private final int jSON_NULL = -1;
    private final int ONERROR_PUT_DATA_ERROR = -2;
    private final int ONSUCC_PUT_DATA_ERROR = -3;

    public WebGetDataFromWnsListener(String callbackTag, IWebViewActionCallback callback)
    {
      Zygote.class.getName();
      if (callback != null)
        this.callback = callback;
      this.callbackTag = callbackTag;
    }

    @Override
    public void onResult(GameCenterMessageResult result)
      throws RemoteException
    {
      // A success with non-empty json_data goes to onSuccess. A null response or empty data gives
      // -1. A failure gives -1 with the service's message.
      if (result.getSucceed())
      {
        CommWebTypeRsp response = result.getResponse();
        if (response == null)
          onError(-1, "response string is null or length is zero");
        else if ((response.json_data != null) && (response.json_data.length() > 0))
          onSuccess(response.json_data, response.ext_info);
        else
          onError(-1, "json string is null or length is zero");
        return;
      }
      onError(-1, result.getFailMessage());
    }

    public void onSuccess(String json, String extInfo)
    {
      JSONObject data = new JSONObject();
      try
      {
        // json_data must be the text of a JSON object. Anything else throws here and the page gets
        // -3 with null data.
        data.put("json", new JSONObject(json));
        if (extInfo != null)
          data.put("ext_info", extInfo);
        QZLog.d("WebGetDataFromWnsListener", data.toString());
      }
      catch (JSONException e)
      {
        QZLog.i("WebGetDataFromWnsListener", "onSuccess,put resultData error");
        if (this.callback != null)
          this.callback.onActionCallbackData(this.callbackTag, -3, null);
        return;
      }
      if (this.callback != null)
        this.callback.onActionCallbackData(this.callbackTag, 0, data);
    }

    public void onError(int code, String msg)
    {
      JSONObject data = new JSONObject();
      try
      {
        data.put("code", code);
        data.put("msg", msg);
      }
      catch (JSONException e)
      {
        QZLog.i("WebGetDataFromWnsListener", "onError,put msg or code error");
        if (this.callback != null)
          this.callback.onActionCallbackData(this.callbackTag, -2, null);
        return;
      }
      if (this.callback != null)
        this.callback.onActionCallbackData(this.callbackTag, code, data);
    }
  }

  private static class ShareCallback
  {
    private IWebViewActionCallback callback;
    private String callbackTag;

    public ShareCallback(IWebViewActionCallback callback, String callbackTag)
    {
      Zygote.class.getName();
      this.callback = callback;
      this.callbackTag = callbackTag;
    }

    public void onResp(int resultCode)
    {
      // An empty tag means no reply. resultCode 0 maps to "success" and any other value to
      // "error".
      if ((this.callback != null) && (!TextUtils.isEmpty(this.callbackTag)))
      {
        String message = "error";
        if (resultCode == 0)
          message = "success";
        this.callback.onActionCallback(this.callbackTag, resultCode, null, message);
        // The callback is cleared so that a repeated onResp sends nothing.
        this.callback = null;
      }
    }
  }
}
