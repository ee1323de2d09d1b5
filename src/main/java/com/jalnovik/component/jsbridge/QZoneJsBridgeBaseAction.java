/*
 * Supplies empty implementations of the IWebViewAction callbacks, so subclasses override only the
 * calls they handle. Any call a subclass leaves alone, including onAction, does nothing and never
 * invokes its listener or callback.
 */
package com.jalnovik.component.jsbridge;

import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class QZoneJsBridgeBaseAction
  implements IWebViewAction
{
  public QZoneJsBridgeBaseAction()
  {
    Zygote.class.getName();
  }

  /**
   * Ignores the bridge call without answering the callback string, so a page waiting on a reply
   * gets none.
   */
  @Override
  public void onAction(String functionName, JSONObject paramsJson, WebView webView, WebChromeClient chromClient, String callback, IWebViewActionCallback listener)
  {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data, WebView webView, WebChromeClient chromClient, IWebViewActionCallback callback)
  {
  }

  @Override
  public void onDestory()
  {
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onShareCallback(int result)
  {
  }

  @Override
  public void onVolumeChange(Context context)
  {
  }

  @Override
  public void onPageReload()
  {
  }
}
