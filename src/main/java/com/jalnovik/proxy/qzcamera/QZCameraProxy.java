/*
 * Shared camera proxy whose getDefaultModule builds a new DefaultModule on every call, with fixed
 * fallback UI and service behaviour.
 */
package com.jalnovik.proxy.qzcamera;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class QZCameraProxy extends Proxy<IQZCameraUI, IQZCameraService>
{
  public static final QZCameraProxy instance = new QZCameraProxy();

  public QZCameraProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public String getModuleClassName()
  {
    return "";
  }

  @Override
  public Module<IQZCameraUI, IQZCameraService> getDefaultModule()
  {
    return new DefaultModule();
  }
}
