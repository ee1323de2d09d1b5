/*
 * Empty service interface that declares nothing for the album component.
 */
package com.jalnovik.proxy.album;

public abstract interface IAlbumComponentService {
}
