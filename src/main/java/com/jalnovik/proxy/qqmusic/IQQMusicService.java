/*
 * Music service contract: open the default screen and release held resources.
 */
package com.jalnovik.proxy.qqmusic;

public abstract interface IQQMusicService
{
    public abstract void openDefaultActivity();

    public abstract void release();
}
