/*
 * Interface with no methods, implemented by AlbumViewCallBackManager.
 */
package com.syteria.adapter.album.photopage;

public interface IAlbumViewCallBackManager {
}
