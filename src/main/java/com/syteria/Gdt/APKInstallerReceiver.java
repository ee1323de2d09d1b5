/*
 * Handles package broadcasts. If the package named in the intent has a pending feed entry, it
 * opens that app by deep link or by a plain launch, reports the outcome as a conversion, and then
 * drops the entry. pendingFeeds is the only state shared across broadcasts.
 */
package com.syteria.Gdt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syteria.proxy.feedcomponent.model.BusinessFeedData;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class APKInstallerReceiver
  extends BroadcastReceiver
{
  private boolean enabled;
  /**
   * Keyed by package name as it appears after the "package:" prefix is stripped from the intent
   * data.
   */
  private Map<String, BusinessFeedData> pendingFeeds;
  
  private APKInstallerReceiver()
  {
    Zygote.class.getName();
    this.enabled = false;
    this.pendingFeeds = new ConcurrentHashMap<>();
  }
  
  /**
   * The conversion type is 137 when the deep link started, otherwise 138 after falling back to
   * launching appid; the report is sent either way, even if that fallback launch returned false.
   */
  private void openAndReport(Context context, BusinessFeedData feedData)
  {
    int i;
    if (DeepLinkService.openDeepLink(context, feedData))
    {
      i = 137;
    }
    else
    {
      DeepLinkService.launchApp(context, feedData.getOperationInfo().appid);
      i = 138;
    }
    GDTCGIReport.report(getQueryParam(feedData.getOperationInfo().actionUrl, "appId"), feedData.getOperationInfo().cookie.get(3), "" + i);
  }
  
  private String getQueryParam(String url, String key)
  {
    if (!TextUtils.isEmpty(url))
    {
      // Example: "a=1&appId=42" and "a=1&appId=42&" both yield "42". A null or empty url yields "".
      String[] pairs = url.split("&");
      for (String pair : pairs)
      {
        String[] keyValue = pair.split("=");
        if (keyValue[0].equals(key)) {
          return keyValue.length > 1 ? keyValue[1] : "";
        }
      }
    }
    return "";
  }
  
  public void onReceive(Context context, Intent intent)
  {
    String packageName = intent.getDataString();
    QZLog.d("APKInstallerReceiver", "onReceive");
    if ((packageName != null) && (packageName.startsWith("package:"))) {
      // Example: "package:a.b" becomes "a.b", which is then the lookup key.
      packageName = packageName.substring("package:".length());
    }
    if (!this.pendingFeeds.containsKey(packageName)) {
      return;
    }
    openAndReport(context, this.pendingFeeds.get(packageName));
    // Removing after handling means a repeated broadcast for the same package finds no entry and
    // returns early.
    this.pendingFeeds.remove(packageName);
  }
}
