/*
 * Adds getClientInfo to the base device plugin, replying with the app's version name and
 * Qzone.getQua() as build; every other method goes to the base plugin.
 */
package com.jalnovik.module.browser.plugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.tencent.mobileqq.webviewplugin.plugins.DevicePlugin;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePluginEx extends DevicePlugin
{
  public DevicePluginEx() {
    Zygote.class.getName();
  }

  @Override
  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    // getClientInfo returns true even when no reply is sent.
    boolean ret = true;
    if ("getClientInfo".equals(method))
    {
      PackageManager packageManager = this.mRuntime.context.getPackageManager();
      PackageInfo packageInfo = null;
      try
      {
        // Looks up this app's own package; on failure packageInfo stays null and no reply is sent.
        packageInfo = packageManager.getPackageInfo(this.mRuntime.context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      if (packageInfo != null) {
        try {
          JSONObject jo = new JSONObject(args[0]);
          // getString throws when callback is missing, which is caught and printed, so there is no
          // reply; an empty callback is skipped the same way.
          String callback = jo.getString("callback");
          if (!TextUtils.isEmpty(callback)) {
            JSONObject data = new JSONObject();
            data.put("version", packageInfo.versionName);
            data.put("build", Qzone.getQua());
            callJs(callback, getResult(data));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    else
    {
      ret = super.handleJsRequest(url, pkgName, method, args);
    }
    return ret;
  }
}
