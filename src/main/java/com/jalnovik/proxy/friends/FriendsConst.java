/*
 * Groups five nested classes, FriendsTransit, Search, SearchCaller, SearchFriend and
 * SearchLocalCache, under one name. None of them declares anything beyond a no-argument
 * constructor, so they act only as names.
 */
package com.jalnovik.proxy.friends;

import dalvik.system.Zygote;

public class FriendsConst
{
  public FriendsConst()
  {
    Zygote.class.getName();
  }

  public static class FriendsTransit
  {
    public FriendsTransit()
    {
      Zygote.class.getName();
    }
  }

  public static class Search
  {
    public Search()
    {
      Zygote.class.getName();
    }
  }

  public static class SearchCaller
  {
    public SearchCaller()
    {
      Zygote.class.getName();
    }
  }

  public static class SearchFriend
  {
    public SearchFriend()
    {
      Zygote.class.getName();
    }
  }

  public static class SearchLocalCache
  {
    public SearchLocalCache()
    {
      Zygote.class.getName();
    }
  }
}
