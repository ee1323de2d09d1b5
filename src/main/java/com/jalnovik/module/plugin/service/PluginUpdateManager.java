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

/**
 * Process-wide singleton that decides whether an update entry should be installed now. It is
 * created lazily with double-checked locking, and the volatile field keeps other threads from
 * seeing a half-built instance.
 */
public class PluginUpdateManager
{
  private static volatile PluginUpdateManager instance = null;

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

  public void handleUpdate(UPDATE_INFO paramUPDATE_INFO)
  {
    QZLog.d("PluginUpdateManager", "handleUpdate, actype:" + paramUPDATE_INFO.actype + ", id:" + paramUPDATE_INFO.id + ", ver:" + paramUPDATE_INFO.ver);
    switch (paramUPDATE_INFO.actype)
    {
    // actype 1 and 3 install only over Wi-Fi, actype 2 installs on any network
    case 1:
    case 3:
      if (NetworkUtils.isWifiConnected(Qzone.getContext()))
        installPlugin(paramUPDATE_INFO);
      break;
    case 2:
      installPlugin(paramUPDATE_INFO);
      break;
    default:
      break;
    }
  }

  /**
   * The checks run in order: missing id, platform floor, missing URL, then local version. Any
   * failed check returns before an install is started.
   */
  public void installPlugin(UPDATE_INFO paramUPDATE_INFO)
  {
    String str1 = paramUPDATE_INFO.id;
    if (TextUtils.isEmpty(str1))
    {
      QZLog.e("PluginUpdateManager", "plugin_id is null!");
      return;
    }
    // qzcamera needs a platform version above 17, and lover needs 16 or above. Below that the
    // update is dropped silently.
    if ((TextUtils.equals(str1, "qzcamera")) && (PlatformUtil.version() <= 17))
    {
      QZLog.d("PluginUpdateManager", "plugin is qzcamera,动效相机最小只支持到 4.3");
      return;
    }
    if ((TextUtils.equals(str1, "lover")) && (PlatformUtil.version() < 16))
    {
      QZLog.d("PluginUpdateManager", "plugin is lover,RN min support is 4.1");
      return;
    }
    // The download URL is the entry stored under key 0 of plugin_info. A null map or a missing key
    // gives null, which stops the install.
    String str2 = QzonePluginService.getPluginUrl(paramUPDATE_INFO.plugin_info, Integer.valueOf(0));
    if (TextUtils.isEmpty(str2))
    {
      QZLog.e("PluginUpdateManager", "UPDATE_INFO.url is wrong! id:" + str1);
      return;
    }
    // A version string that does not parse becomes 0. Then any installed copy with version 0 or
    // higher counts as current and is not reinstalled.
    int i = QzonePluginService.parseVersion(paramUPDATE_INFO.ver);
    PluginInfo localPluginInfo = PluginManager.getInstance(Qzone.getContext()).loadPluginInfo(str1);
    if ((localPluginInfo != null) && (localPluginInfo.version >= i))
    {
      QZLog.e("PluginUpdateManager", "UPDATE_INFO.ver == " + paramUPDATE_INFO.ver + ", loacal.version:" + localPluginInfo.version);
      return;
    }
    QZLog.e("PluginUpdateManager", "need perform install ver == " + paramUPDATE_INFO.ver);
    if (TextUtils.equals(str1, "maxvideo2"))
    {
      PluginCenter.getInstance(Qzone.getContext()).performInstall(paramUPDATE_INFO.id, str2, paramUPDATE_INFO.md5, false, true, null);
      return;
    }
    if (TextUtils.equals(str1, "qzcamera"))
    {
      PluginCenter.getInstance(Qzone.getContext()).performInstall(paramUPDATE_INFO.id, str2, paramUPDATE_INFO.md5, false, true, null);
      return;
    }
    PluginCenter.getInstance(Qzone.getContext()).performInstall(paramUPDATE_INFO.id, str2, paramUPDATE_INFO.md5, false, true, null);
  }
}
