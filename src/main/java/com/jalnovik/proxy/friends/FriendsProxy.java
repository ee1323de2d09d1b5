/*
 * Ties IFriendsUI and IFriendsService to a module. getModuleClassName gives the friends module's
 * full class name, and getDefaultModule returns a new DefaultModule whose methods open the
 * fallback page. The static instance field is a shared proxy.
 */
package com.jalnovik.proxy.friends;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class FriendsProxy extends Proxy<IFriendsUI, IFriendsService>
{
  public static final FriendsProxy instance = new FriendsProxy();

  public FriendsProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public String getModuleClassName()
  {
    return "com.jalnovik.module.friends.FriendsModule";
  }

  @Override
  public Module<IFriendsUI, IFriendsService> getDefaultModule()
  {
    return new DefaultModule();
  }
}
