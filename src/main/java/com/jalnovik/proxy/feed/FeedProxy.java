/*
 * Ties the feed interfaces to a module. getModuleClassName gives the feed module's full class
 * name, and getDefaultModule supplies a DefaultFeedModule, which sends page requests to the
 * fallback page.
 */
package com.jalnovik.proxy.feed;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class FeedProxy extends Proxy<IFeedUI, IFeedService>
{
  public static final FeedProxy instance = new FeedProxy();

  public FeedProxy()
  {
    Zygote.class.getName();
  }

  @Override
  public String getModuleClassName()
  {
    return "com.jalnovik.module.feed.FeedModule";
  }

  @Override
  public Module<IFeedUI, IFeedService> getDefaultModule()
  {
    // Each call builds a new DefaultFeedModule.
    return new DefaultFeedModule();
  }
}
