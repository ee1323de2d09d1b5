/*
 * Callbacks letting an LbsLruCache save its entries and load them back, each returning success as
 * a boolean.
 */
package com.tencent.afc.component.lbs.cache;

import com.tencent.afc.component.lbs.inte.CacheRecord;

public abstract class CachePersistence<K extends HashKey , V extends CacheRecord>{
    public abstract boolean save(LbsLruCache<K,V> cache);
    public abstract boolean load(LbsLruCache<K,V> cache);
}
