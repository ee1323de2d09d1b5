package com.jalnovik.proxy.browser;

import android.widget.LinearLayout;

import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public abstract interface IBrowserService
{
  public abstract String getOpenVipClassName(int paramInt);

  public abstract void jsClickFamousSpaceShare(String... paramArrayOfString);

  public abstract void jsClickFamousSpaceAvatar(String... paramArrayOfString);

  public abstract void famousSpaceJsCallNative(String... paramArrayOfString);

  public abstract void setFamousSpaceWebViewPlugin(WebViewPlugin paramWebViewPlugin);

  public abstract void updateCover();

  public abstract void reportError(String paramString1, long paramLong, int paramInt1, String paramString2, int paramInt2, String paramString3);

  public abstract void reportSpeed(String paramString, long paramLong1, long paramLong2, long paramLong3, long paramLong4, long paramLong5);

  public abstract void report(String paramString1, int paramInt, String paramString2, boolean paramBoolean);

  public abstract void preloadVideo(String paramString);

  public abstract void doLogout();

  public abstract void addJsBridgetToAppList(IWebViewActionCallback paramIWebViewActionCallback);

  public abstract void getDataByWNS(String paramString1, String paramString2, String paramString3, IQzoneGameInfoCallback paramIQzoneGameInfoCallback);

  public abstract void commonWNSDataChannel(String paramString1, String paramString2, IWNSDataCallback paramIWNSDataCallback);

  /**
   * Two overloads exist; this one also passes post data and a listener for the HTML response code.
   */
  public abstract void getWNSDataForRemote(WebView paramWebView, String paramString, LinearLayout paramLinearLayout, boolean paramBoolean, byte[] paramArrayOfByte, IWnsHtmlResponeCodeListener paramIWnsHtmlResponeCodeListener);

  public abstract void getWNSDataForRemote(WebView paramWebView, String paramString, LinearLayout paramLinearLayout, boolean paramBoolean);

  public abstract void loadBrowserModuleDex();

  public abstract void sendToWnsCgiForJs(String paramString1, String paramString2, String paramString3, boolean paramBoolean, Object paramObject, IWnsCgiCallback paramIWnsCgiCallback);

  /**
   * isReady lets the caller check the listener before sending it a response code.
   */
  public static abstract interface IWnsHtmlResponeCodeListener
  {
    public abstract void onHtmlResponseCode(int paramInt, String paramString);

    public abstract boolean isReady();
  }

  public static abstract interface IWnsCgiCallback
  {
    public abstract void onCgiResult(boolean paramBoolean, JSONObject paramJSONObject);
  }

  /**
   * Declares no constants or methods.
   */
  public static abstract interface ErrorType
  {
  }

  public static abstract interface ISpeedReport
  {
    public abstract void updateLoadTime();
  }
}
