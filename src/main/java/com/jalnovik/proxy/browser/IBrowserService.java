/*
 * Declares the service side of the browser module: JS hooks for famous-space pages, cover update,
 * reporting, logout, JS bridge registration, WNS data requests and module dex loading. Every
 * method returns void except getOpenVipClassName. Results of the WNS requests therefore come back
 * only through the callback or listener passed in, which includes the nested
 * IWnsHtmlResponeCodeListener and IWnsCgiCallback.
 */
package com.jalnovik.proxy.browser;

import android.widget.LinearLayout;

import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public abstract interface IBrowserService
{
  public abstract String getOpenVipClassName(int paramInt);

  public abstract void jsClickFamousSpaceShare(String... args);

  public abstract void jsClickFamousSpaceAvatar(String... args);

  public abstract void famousSpaceJsCallNative(String... args);

  public abstract void setFamousSpaceWebViewPlugin(WebViewPlugin plugin);

  public abstract void updateCover();

  public abstract void reportError(String url, long uin, int errorType, String errorFile, int errorCode, String errorLog);

  public abstract void reportSpeed(String url, long uin, long clickedTime, long webviewStartTime, long loadUrlTime, long activeTime);

  public abstract void report(String type, int presize, String result, boolean flush);

  public abstract void preloadVideo(String url);

  public abstract void doLogout();

  public abstract void addJsBridgetToAppList(IWebViewActionCallback callback);

  public abstract void getDataByWNS(String userAgents, String cookies, String url, IQzoneGameInfoCallback callback);

  public abstract void commonWNSDataChannel(String userAgents, String strJson, IWNSDataCallback callback);

  /**
   * Differs from the four-argument overload only by the trailing byte[] and the
   * IWnsHtmlResponeCodeListener.
   */
  public abstract void getWNSDataForRemote(WebView view, String url, LinearLayout linearLayout, boolean isNeedWnsCache, byte[] localCacheHtmlBody, IWnsHtmlResponeCodeListener listener);

  public abstract void getWNSDataForRemote(WebView view, String url, LinearLayout linearLayout, boolean isNeedWnsCache);

  public abstract void loadBrowserModuleDex();

  public abstract void sendToWnsCgiForJs(String userAgent, String requestBody, String url, boolean needBase64Rsp, Object userinfo, IWnsCgiCallback cgiCallback);

  /**
   * Implementers answer two things: onHtmlResponseCode receives an int code with its url, and
   * isReady returns a boolean.
   */
  public static abstract interface IWnsHtmlResponeCodeListener
  {
    public abstract void onHtmlResponseCode(int code, String url);

    public abstract boolean isReady();
  }

  /**
   * Reports one outcome as a success flag plus a JSONObject payload.
   */
  public static abstract interface IWnsCgiCallback
  {
    public abstract void onCgiResult(boolean isSuccess, JSONObject data);
  }

  /**
   * Declares no members, so it serves only as a type name.
   */
  public static abstract interface ErrorType
  {
  }

  public static abstract interface ISpeedReport
  {
    public abstract void updateLoadTime();
  }
}
