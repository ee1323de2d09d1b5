/*
 * Supplies a FileCacheEnv whose zip wrapper is an empty anonymous ZipCacheWrapper subclass, and
 * which fetches the zip and personalised-font LRU file cache services from LruCacheManager once,
 * at construction.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.proxy.feedcomponent.adapter.FileCacheEnv;
import com.tencent.component.cache.lrucache.LruCacheManager;
import com.tencent.component.cache.lrucache.LruFileCacheService;

import dalvik.system.Zygote;

public class FileCacheEnvImpl extends FileCacheEnv
{
  public FileCacheEnv.ZipCacheWrapper zipCacheWrapper;
  private LruFileCacheService zipCacheService;
  private LruFileCacheService personaliseFontCacheService;

  public FileCacheEnvImpl()
  {
    Zygote.class.getName();
    zipCacheWrapper = new FileCacheEnv.ZipCacheWrapper()
    {
      {
        Zygote.class.getName();
      }
    };
    zipCacheService = LruCacheManager.getZipCacheService();
    personaliseFontCacheService = LruCacheManager.getPersonaliseFontCacheService();
  }
}
