/*
 * Contract for a handler of web page actions. onAction receives a named request with JSON data and
 * the page's view objects, and it replies through the given callback. The other methods relay
 * activity results and lifecycle, volume, reload and share events.
 */
package com.jalnovik.component.jsbridge;

import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

public interface IWebViewAction {
   void onAction(String action, JSONObject data, WebView webView, WebChromeClient webChromeClient, String extKey, IWebViewActionCallback callback);

   void onActivityResult(int requestCode, int resultCode, Intent data, WebView webView, WebChromeClient webChromeClient, IWebViewActionCallback callback);

   void onResume();

   void onPause();

   void onDestory();

   void onVolumeChange(Context context);

   void onPageReload();

   void onShareCallback(int result);
}
