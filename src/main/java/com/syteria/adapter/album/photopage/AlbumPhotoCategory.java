/*
 * Abstract class whose only members are a private static field and a constructor.
 */
package com.syteria.adapter.album.photopage;

import dalvik.system.Zygote;

public abstract class AlbumPhotoCategory {
    private static AlbumPhotoCategory instance = null;

    public AlbumPhotoCategory() {
        Zygote.class.getName();
    }
}
