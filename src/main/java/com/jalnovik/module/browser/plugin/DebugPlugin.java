/*
 * Web page plugin for two debug methods: detailLog writes one pipe-separated line to the debug
 * log, and reportError forwards an error report to the browser proxy service. Both need exactly
 * one argument, a JSON string; other methods or argument counts return false. Version and device
 * strings are built once per instance and cached.
 */
package com.jalnovik.module.browser.plugin;

import android.os.Build;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.proxy.browser.QzoneBrowserProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.os.Device;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.mobileqq.webviewplugin.WebViewPlugin;

import dalvik.system.Zygote;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugPlugin extends WebViewPlugin
{
  private static final String SPERATE_FLAG = "|";
  /**
   * Filled on the first detailLog with the platform, app version name and OS release.
   */
  private String mVersionInfo;
  /**
   * Filled on the first detailLog with the device model and the value from getIMSIProvider.
   */
  private String mDeviceInfo;

  public DebugPlugin() {
    Zygote.class.getName();
  }

  @Override
  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    boolean ret;
    if (("detailLog".equals(method)) && (args.length == 1)) {
      try {
        JSONObject json = new JSONObject(args[0]);
        String id = json.optString("id");
        String subid = json.optString("subid");
        String content = json.optString("content");

        StringBuilder commmon = new StringBuilder();
        if (this.mVersionInfo == null) {
          this.mVersionInfo = ("Android|" + Qzone.getVersionName() + "|" + Build.VERSION.RELEASE);
        }
        if (this.mDeviceInfo == null) {
          this.mDeviceInfo = (Build.MODEL + "|" + Device.Network.getIMSIProvider());
        }
        // Line layout: webviewDebugLog_ followed by id, subid, content, version info, uin, device
        // info and network type, all joined by pipes; missing JSON fields become empty strings.
        commmon.append("webviewDebugLog_").append(id).append("|").append(subid).append("|").append(content).append("|").append(this.mVersionInfo).append("|").append(QzoneApi.getUin()).append("|").append(this.mDeviceInfo).append("|").append(getNetworkType());

        QZLog.d("debug", commmon.toString());
      } catch (JSONException e) {
      }
      // Returns true even when the JSON is bad, so the call counts as handled.
      ret = true;
    }
    else if (("reportError".equals(method)) && (args.length == 1)) {
      try {
        JSONObject json = new JSONObject(args[0]);
        // Defaults when absent: errorType 3, errorCode -1, and an empty file and log.
        int errorType = json.optInt("errorType", 3);
        int errorCode = json.optInt("errorCode", -1);
        String errorFile = json.optString("errorFile", "");
        String errorLog = json.optString("log", "");
        QzoneBrowserProxy.INSTANCE.getServiceInterface().reportError(url, QzoneApi.getUin(), errorType, errorFile, errorCode, errorLog);
      } catch (JSONException e) {
        QZLog.e("reportError", "exception!");
      }
      ret = true;
    }
    else {
      ret = false;
    }
    return ret;
  }

  /**
   * Maps the current network to WIFI, 4G, 3G or 2G; a null state or any other type gives unknown.
   */
  private String getNetworkType() {
    String typeStr = "unknown";
    NetworkState state = NetworkDash.getCurrState();
    if (state == null) {
      return typeStr;
    }
    switch (state.getType()) {
    case WIFI:
      typeStr = "WIFI";
      break;
    case MOBILE_4G:
      typeStr = "4G";
      break;
    case MOBILE_3G:
      typeStr = "3G";
      break;
    case MOBILE_2G:
      typeStr = "2G";
      break;
    default:
      break;
    }

    return typeStr;
  }
}
