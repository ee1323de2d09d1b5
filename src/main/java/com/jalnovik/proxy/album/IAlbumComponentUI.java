/*
 * Empty UI interface that declares no methods for album component callers.
 */
package com.jalnovik.proxy.album;

public abstract interface IAlbumComponentUI
{
}
