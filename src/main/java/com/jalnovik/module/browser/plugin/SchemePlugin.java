/*
 * Bridges the page's action call to the scheme service: the first argument is JSON whose url field
 * is opened against the plugin's activity, and any other method goes to the base plugin.
 */
package com.jalnovik.module.browser.plugin;

import android.app.Activity;
import android.util.Log;

import com.jalnovik.proxy.scheme.SchemeProxy;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemePlugin extends WebViewPlugin
{
  public SchemePlugin()
  {
    Zygote.class.getName();
  }

  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    Log.d(this.TAG, "action : " + url);
    if (("action".equals(method)) && (args.length >= 1))
    {
      try
      {
        // optString yields an empty string when url is missing; action still returns true then,
        // and also when parsing fails or no activity is present.
        String schemeUrl = new JSONObject(args[0]).optString("url");
        Log.d(this.TAG, "action : " + schemeUrl);
        if (this.mRuntime != null)
        {
          Activity activity = this.mRuntime.getActivity();
          if (activity != null)
          {
            SchemeProxy.INSTANCE.getServiceInterface().analyUrl(activity, schemeUrl, 0);
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return true;
    }
    return super.handleJsRequest(url, pkgName, method, args);
  }
}
