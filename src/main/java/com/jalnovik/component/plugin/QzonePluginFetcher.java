package com.jalnovik.component.plugin;

import com.jalnovik.proxy.plugin.PluginProxy;
import com.tencent.component.plugin.PluginCenter;

import dalvik.system.Zygote;

public class QzonePluginFetcher
  implements PluginCenter.PluginFetcher
{
  public QzonePluginFetcher()
  {
    Zygote.class.getName();
  }

  private static final class ResultHolder<T>
  {
    private T value;

    private ResultHolder()
    {
      Zygote.class.getName();
    }

    public T getValue()
    {
      return this.value;
    }
  }

  /**
   * Only platformVersion is passed on; interVersion is ignored. Returns null when the proxy has no item for
   * the name.
   */
  public PluginCenter.PluginItem fetchPlugin(String id, int interVersion, int platformVersion)
  {
    PluginCenter.PluginItem pluginItem = PluginProxy.INSTANCE.getServiceInterface().getPluginData(id, platformVersion);
    if (pluginItem == null) {
      // an empty holder, so this yields null
      return (PluginCenter.PluginItem)new ResultHolder().getValue();
    }
    return pluginItem;
  }
}
