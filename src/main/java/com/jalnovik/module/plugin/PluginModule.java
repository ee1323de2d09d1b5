/*
 * Plugs the plugin feature into the module framework. It builds one UI interface and one service
 * interface in the constructor and hands them out through getUiInterface and getServiceInterface.
 * The UI side only names the detail activity class. Each service call goes straight to the
 * QzonePluginService singleton, so the first call builds and sets up that service.
 */
package com.jalnovik.module.plugin;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import com.syteria.module.Module;
import com.jalnovik.module.plugin.service.QzonePluginService;
import com.jalnovik.module.plugin.ui.QzonePluginDetailActivity;
import com.jalnovik.proxy.plugin.IPluginService;
import com.jalnovik.proxy.plugin.IPluginUI;
import com.jalnovik.proxy.plugin.model.PluginData;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Collection;

public class PluginModule extends Module<IPluginUI, IPluginService>
{
  IPluginUI iPluginUI;
  IPluginService iPluginService;

  public PluginModule()
  {
    Zygote.class.getName();
    // Supplies QzonePluginDetailActivity as the activity class for showing a plugin's details.
    this.iPluginUI = new IPluginUI()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public Class<?> getDetailActivityClass()
      {
        return QzonePluginDetailActivity.class;
      }
    };
    // Holds no state of its own. Reads, update lists and installs all go through the shared
    // QzonePluginService instance.
    this.iPluginService = new IPluginService()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public PluginData getPluginData(String pluginId, int platformVersion)
      {
        return QzonePluginService.getInstance().getPluginData(pluginId, platformVersion);
      }

      @Override
      public void updateInfos(ArrayList<UPDATE_INFO> infos, boolean autoHandle)
      {
        QzonePluginService.getInstance().updateInfos(infos, autoHandle);
      }

      @Override
      public void handleUpdates(Collection<UPDATE_INFO> infos)
      {
        QzonePluginService.getInstance().handleUpdates(infos);
      }

      @Override
      public void initService()
      {
        // Creating the singleton loads the plugin records and registers the plugin listeners
        QzonePluginService.getInstance();
      }

      @Override
      public Collection<UPDATE_INFO> getUpdateInfos()
      {
        return QzonePluginService.getInstance().getUpdateInfos();
      }
    };
  }

  /**
   * The module is named "PluginModule" and reports version 0.
   */
  public String getName()
  {
    return "PluginModule";
  }

  public int getVersion()
  {
    return 0;
  }

  public IPluginUI getUiInterface()
  {
    return this.iPluginUI;
  }

  public IPluginService getServiceInterface()
  {
    return this.iPluginService;
  }
}
