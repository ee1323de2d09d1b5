/*
 * Declares an interface with no methods that only groups nested types: three empty interfaces and
 * a RequestOption class with no fields.
 */
package com.syteria.proxy.feedcomponent.manager;

import dalvik.system.Zygote;

public abstract interface IFeedManager
{
  public static abstract interface DataChangedListener
  {
  }

  public static class RequestOption
  {
    public RequestOption()
    {
      Zygote.class.getName();
    }
  }

  public static abstract interface RequestCallbackListener
  {
  }

  public static abstract interface IEnvironment
  {
  }
}
