package com.syteria.proxy.albumcomponent.model;

import com.tencent.component.cache.smartdb.DbCacheData;

/**
 * A cached row shown in a list: its position there and the place it was taken, neither stored.
 */
public abstract class PhotoIndexMemoryCacheData extends DbCacheData {
    public int index;
    public String poiAddress;
}
