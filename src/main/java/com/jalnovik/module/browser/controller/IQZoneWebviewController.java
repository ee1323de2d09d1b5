/*
 * Declares the operations a browser activity calls on a web page host controller. They cover
 * building the content view, web view and UI, wiring the JS bridge and plugin engine, and loading
 * a URL, raw HTML or POST data. They also forward lifecycle, activity-result and volume events,
 * and read or set flags for offline loading, purify mode and injected data.
 */
package com.jalnovik.module.browser.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnovik.module.browser.jsbridge.QZoneJsBridgeActionDispatcher;
import com.jalnovik.module.browser.ui.QzoneCustomWebview;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;

import java.io.File;

public abstract interface IQZoneWebviewController
{
  public abstract void setContentView(int layoutResId);

  public abstract void setContentView(boolean flag);

  public abstract View getContentView();

  public abstract void initUI();

  public abstract boolean isLocalPurify();

  public abstract void setLocalPurify(boolean localPurify);

  public abstract QzoneCustomWebview initWebView();

  public abstract QZoneJsBridgeActionDispatcher getJsbridgeDispather();

  public abstract void initJsBridge(QzoneCustomWebview webview, String url);

  public abstract WebViewPluginEngine getQQjsSdkEngine();

  public abstract boolean isSetTopBar();

  public abstract void hideLoading();

  /**
   * In the pay controller shown here, the load is posted to a handler and runs after delayMillis,
   * so it never happens inside this call.
   */
  public abstract void loadData(String url, long delayMillis);

  public abstract void loadhtml(String html);

  public abstract void loadDataInPost(String url, byte[] postData);

  public abstract void setHasInjectDataByM1(boolean hasInjectData);

  public abstract boolean getHasInjectDataByM1();

  public abstract void onPageReload();

  public abstract void setOfflineEnable(boolean enableOffline);

  /**
   * The implementations shown null their web view here, so callers must not touch the view or
   * reload after this call.
   */
  public abstract void onDestory();

  public abstract void onResume();

  public abstract void onPause();

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  public abstract void notifyWebview(boolean flag, String message);

  public abstract void notifyVolumeChange(String type, int streamType, boolean changed, int oldVolume, int newVolume);

  public abstract FrameLayout getWebViewParentView();

  public abstract boolean isSidUrl(String url);

  public abstract boolean isVipUrl();

  public abstract byte[] loadCache(File cacheFile, String url);

  public abstract void onVolumeChange(Context context);
}
