/*
 * Names the plugin module class and supplies a DefaultModule as the default module for the plugin
 * interfaces. INSTANCE is a shared proxy created when the class loads.
 */
package com.jalnovik.proxy.plugin;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class PluginProxy extends Proxy<IPluginUI, IPluginService>
{
  public static final PluginProxy INSTANCE = new PluginProxy();

  public PluginProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public Module<IPluginUI, IPluginService> getDefaultModule()
  {
    // Each call builds a new DefaultModule, so no two calls return the same module.
    return new DefaultModule();
  }

  @Override
  public String getModuleClassName()
  {
    return "com.jalnovik.module.plugin.PluginModule";
  }
}
