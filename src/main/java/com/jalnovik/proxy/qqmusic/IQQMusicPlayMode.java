/*
 * Empty marker interface for play mode; it declares no methods.
 */
package com.jalnovik.proxy.qqmusic;

public abstract interface IQQMusicPlayMode
{
}
