/*
 * Feed service calls: open the feed page, optionally by id, and clear the cache for everyone or
 * for one uin.
 */
package com.jalnovik.proxy.feed;

public abstract interface IFeedService
{
  public abstract void openFeedPage();

  public abstract void openFeedPageById(long id);

  public abstract void clearAllCache();

  public abstract void clearUserCache(long uin);
}
