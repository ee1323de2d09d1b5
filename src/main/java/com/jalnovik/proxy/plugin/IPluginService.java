/*
 * Declares the plugin service contract: receiving and returning plugin update records, looking up
 * plugin data by id and action, and initialising the service.
 */
package com.jalnovik.proxy.plugin;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import com.jalnovik.proxy.plugin.model.PluginData;

import java.util.ArrayList;
import java.util.Collection;

public abstract interface IPluginService
{
  public abstract void updateInfos(ArrayList<UPDATE_INFO> updateInfos, boolean isCheck);

  public abstract Collection<UPDATE_INFO> getUpdateInfos();

  public abstract PluginData getPluginData(String id, int action);

  public abstract void initService();

  public abstract void handleUpdates(Collection<UPDATE_INFO> updateInfos);
}
