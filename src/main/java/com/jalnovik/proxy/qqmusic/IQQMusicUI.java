/*
 * UI contract for the music module; it declares no methods.
 */
package com.jalnovik.proxy.qqmusic;

public abstract interface IQQMusicUI
{
}
