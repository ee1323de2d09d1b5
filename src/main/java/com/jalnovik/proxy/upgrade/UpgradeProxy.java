/*
 * Gives the upgrade proxy a module class name to load and a DefaultModule from getDefaultModule().
 * The static instance field is the shared access point.
 */
package com.jalnovik.proxy.upgrade;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class UpgradeProxy extends Proxy<IUpgradeUI, IUpgradeService>
{
  public static final UpgradeProxy instance = new UpgradeProxy();

  public UpgradeProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public String getModuleClassName()
  {
    // A fully qualified class name given as a string, so the module is named here rather than
    // referenced in code.
    return "com.jalnovik.module.upgrade.UpgradeModule";
  }

  @Override
  public Module<IUpgradeUI, IUpgradeService> getDefaultModule()
  {
    // Creates a new DefaultModule on every call, so each call gets its own UI and service objects.
    return new DefaultModule();
  }
}
