/*
 * Scans installed applications on a background handler thread for one whose manifest meta-data
 * declares the mpay plugin key, and reports the outcome to the handler given at construction. The
 * result is always one message with what 999958. Its bundle holds isUpdate 1 with packageName,
 * name and action when a match with both values is found, and isUpdate 0 otherwise. The plugins
 * list is only cleared here, and the scan reads none of the four string fields.
 */
package com.jalnovik.utils.vip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Message;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

public class PluginCommon
{
  private Context context;
  String pluginName;
  String pluginPath;
  String pluginKey;
  String pluginTag;
  BaseHandler handler;
  private List<Plugin> plugins;

  public PluginCommon(Context context, BaseHandler handler)
  {
    Zygote.class.getName();
    this.pluginName = "";
    this.pluginPath = new String();
    this.pluginKey = "";
    this.pluginTag = "";
    this.plugins = new ArrayList();
    this.context = context;
    this.handler = handler;
  }

  public void scanInstalledPlugins()
  {
    this.plugins.clear();
    HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").post(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      public void run()
      {
        String packageName = null;
        String action = null;
        String name = null;
        // Flag 128 is PackageManager.GET_META_DATA; without it metaData would come back null for
        // every app and no plugin could ever match.
        for (ApplicationInfo localApplicationInfo : PluginCommon.this.context.getPackageManager().getInstalledApplications(128))
        {
          if (localApplicationInfo.metaData != null)
          {
            // Logs every meta-data key of every installed app at verbose level, which can be a
            // large amount of output.
            for (String key : localApplicationInfo.metaData.keySet())
              QZLog.v("PluginCommon", key);
          }
          // the last installed app declaring the mpay plugin meta-data wins
          if ((localApplicationInfo.metaData != null) && (localApplicationInfo.metaData.containsKey("com.tencent.mpayplugin.mpay")))
          {
            action = localApplicationInfo.metaData.getString("com.tencent.mpayplugin.action");
            name = localApplicationInfo.metaData.getString("com.tencent.mpayplugin.mpay");
            packageName = localApplicationInfo.packageName;
          }
        }
        // Each later match overwrites all three values. If the last match lacks the action key,
        // action is null and the result is isUpdate 0 even when an earlier match had both values.
        if ((name != null) && (action != null))
        {
          Bundle localBundle = new Bundle();
          localBundle.putString("packageName", packageName);
          localBundle.putString("name", name);
          localBundle.putString("action", action);
          localBundle.putInt("isUpdate", 1);
          // obtainMessage sets this handler as the target, so sendToTarget delivers the result on
          // the handler's side rather than running it on the scanning thread.
          Message localMessage1 = PluginCommon.this.handler.obtainMessage(999958);
          localMessage1.setData(localBundle);
          localMessage1.sendToTarget();
          // Returning here skips the isUpdate 0 branch, so each scan sends exactly one message.
          return;
        }
        Bundle localBundle = new Bundle();
        localBundle.putInt("isUpdate", 0);
        Message localMessage2 = PluginCommon.this.handler.obtainMessage(999958);
        localMessage2.setData(localBundle);
        localMessage2.sendToTarget();
      }
    });
  }
}
