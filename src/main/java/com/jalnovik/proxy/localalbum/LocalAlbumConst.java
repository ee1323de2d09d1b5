/*
 * An empty class with only a no-argument constructor.
 */
package com.jalnovik.proxy.localalbum;

import dalvik.system.Zygote;

public class LocalAlbumConst
{
    public LocalAlbumConst()
    {
        Zygote.class.getName();
    }
}
