/*
 * Abstract base with no abstract methods; AlbumEnv extends it and keeps its own singleton.
 */
package com.syteria.adapter.album.photopage;

import dalvik.system.Zygote;

public abstract class AlbumEnvPhotoListSection {
    private static AlbumEnvPhotoListSection instance = null;

    public AlbumEnvPhotoListSection() {
        Zygote.class.getName();
    }
}
