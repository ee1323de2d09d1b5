/*
 * Groups favorites constants into nested holder classes. Only Event holds a value, the service
 * class name, which is fetched from FavoritesProxy.instance.
 */
package com.jalnovik.proxy.favorites;

import dalvik.system.Zygote;

public class FavorConst
{
  public FavorConst()
  {
    Zygote.class.getName();
  }

  public static class Action
  {
    public Action()
    {
      Zygote.class.getName();
    }
  }

  public static class Event
  {
    /**
     * Evaluated once, when Event is first initialized, not on each read.
     */
    public static final String serviceClassName = FavoritesProxy.instance.getServiceInterface().getServiceClassName();

    public Event()
    {
      Zygote.class.getName();
    }
  }

  public static class TextActivity
  {
    public TextActivity()
    {
      Zygote.class.getName();
    }
  }

  public static class Type
  {
    public Type()
    {
      Zygote.class.getName();
    }
  }
}
