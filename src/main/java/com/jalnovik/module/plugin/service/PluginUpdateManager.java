/*
 * Decides whether a server update entry should be installed, and starts the install. handleUpdate
 * picks the entry by its actype and, for Wi-Fi-only types, the current network. installPlugin then
 * rejects the entry if the id is empty, the platform is too old, the URL is missing or the
 * installed version is not older. Only then does it ask PluginCenter to install. The shared
 * instance is built lazily.
 */
package com.jalnovik.module.plugin.service;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.plugin.PluginCenter;
import com.tencent.component.plugin.PluginInfo;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.PlatformUtil;

import dalvik.system.Zygote;

public class PluginUpdateManager
{
  private static volatile PluginUpdateManager instance = null;

  /**
   * Uses double-checked locking on a volatile field, so concurrent first callers share one
   * instance.
   */
  public static PluginUpdateManager getInstance()
  {
    if (instance == null)
    {
      synchronized (PluginUpdateManager.class)
      {
        if (instance == null)
          instance = new PluginUpdateManager();
      }
    }
    return instance;
  }

  private PluginUpdateManager()
  {
    Zygote.class.getName();
  }

  public void handleUpdate(UPDATE_INFO updateInfo)
  {
    QZLog.d("PluginUpdateManager", "handleUpdate, actype:" + updateInfo.actype + ", id:" + updateInfo.id + ", ver:" + updateInfo.ver);
    // Any actype other than 1, 2 or 3 is logged and ignored.
    switch (updateInfo.actype)
    {
    // actype 1 and 3 install only over Wi-Fi, actype 2 installs on any network
    case 1:
    case 3:
      if (NetworkUtils.isWifiConnected(Qzone.getContext()))
        installPlugin(updateInfo);
      break;
    case 2:
      installPlugin(updateInfo);
      break;
    default:
      break;
    }
  }

  public void installPlugin(UPDATE_INFO updateInfo)
  {
    String pluginId = updateInfo.id;
    if (TextUtils.isEmpty(pluginId))
    {
      QZLog.e("PluginUpdateManager", "plugin_id is null!");
      return;
    }
    // On platform version 17 or lower, qzcamera is skipped. On 18 it goes on to the checks below.
    if ((TextUtils.equals(pluginId, "qzcamera")) && (PlatformUtil.version() <= 17))
    {
      QZLog.d("PluginUpdateManager", "plugin is qzcamera,动效相机最小只支持到 4.3");
      return;
    }
    if ((TextUtils.equals(pluginId, "lover")) && (PlatformUtil.version() < 16))
    {
      QZLog.d("PluginUpdateManager", "plugin is lover,RN min support is 4.1");
      return;
    }
    // The download URL is the entry under key 0 of plugin_info. A null map gives null, and the
    // update is dropped.
    String pluginUrl = QzonePluginService.getPluginUrl(updateInfo.plugin_info, Integer.valueOf(0));
    if (TextUtils.isEmpty(pluginUrl))
    {
      QZLog.e("PluginUpdateManager", "UPDATE_INFO.url is wrong! id:" + pluginId);
      return;
    }
    // An unparsable ver gives 0. Any installed plugin then has a version of at least 0 and blocks
    // the install, while a plugin that is not installed still proceeds.
    int newVersion = QzonePluginService.parseVersion(updateInfo.ver);
    PluginInfo pluginInfo = PluginManager.getInstance(Qzone.getContext()).loadPluginInfo(pluginId);
    // For example, installed version 5 with ver "5" is skipped, while ver "6" installs.
    if ((pluginInfo != null) && (pluginInfo.version >= newVersion))
    {
      QZLog.e("PluginUpdateManager", "UPDATE_INFO.ver == " + updateInfo.ver + ", loacal.version:" + pluginInfo.version);
      return;
    }
    QZLog.e("PluginUpdateManager", "need perform install ver == " + updateInfo.ver);
    if (TextUtils.equals(pluginId, "maxvideo2"))
    {
      PluginCenter.getInstance(Qzone.getContext()).performInstall(updateInfo.id, pluginUrl, updateInfo.md5, false, true, null);
      return;
    }
    if (TextUtils.equals(pluginId, "qzcamera"))
    {
      PluginCenter.getInstance(Qzone.getContext()).performInstall(updateInfo.id, pluginUrl, updateInfo.md5, false, true, null);
      return;
    }
    PluginCenter.getInstance(Qzone.getContext()).performInstall(updateInfo.id, pluginUrl, updateInfo.md5, false, true, null);
  }
}
