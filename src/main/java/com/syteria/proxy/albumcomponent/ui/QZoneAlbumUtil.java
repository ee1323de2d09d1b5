package com.syteria.proxy.albumcomponent.ui;

public final class QZoneAlbumUtil {

    /** Ordinary albums (kind 0 or 1); every other kind is its own category. */
    public static final int CATEGORY_NORMAL = 1;

    private QZoneAlbumUtil() {
    }

    public static int getAlbumCategory(int anonymity) {
        return anonymity <= 1 ? CATEGORY_NORMAL : anonymity;
    }
}
