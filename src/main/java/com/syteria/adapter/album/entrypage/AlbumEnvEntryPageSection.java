/*
 * Declares the entry-page operations that album code calls on the host: opening the album with one
 * or more paths, page visibility and enabling, activity binding, controller creation, cache
 * clearing and release. The host's subclass is kept in a static field and served by getInstance.
 */
package com.syteria.adapter.album.entrypage;

import android.app.Activity;
import android.content.Context;

import com.syteria.adapter.album.AlbumBaseViewController;

import dalvik.system.Zygote;

import java.util.ArrayList;

/**
 * Host hooks for the album entry page; getInstance throws until the host has given its instance
 * to setInstance.
 */
public abstract class AlbumEnvEntryPageSection {

    private static AlbumEnvEntryPageSection instance = null;

    /**
     * Replaces any earlier section; passing null makes getInstance throw again.
     */
    public static void setInstance(AlbumEnvEntryPageSection section) {
        instance = section;
    }

    public AlbumEnvEntryPageSection() {
        Zygote.class.getName();
    }

    public static AlbumEnvEntryPageSection getInstance() {
        if (instance == null) {
            throw new RuntimeException("AlbumEnvEntryPageSection not init");
        }
        return instance;
    }

    public abstract int getEntryType();
    public abstract Activity resolveActivity(Activity mActivity);
    public abstract void setPageVisible(Activity activity, boolean byopenAlbum);
    public abstract void openAlbum(Context context, ArrayList<String> uploadPathList);
    public abstract void openAlbumMulti(Context context, ArrayList<String> pathList, boolean isContinueUpflowFromStandby);
    public abstract AlbumBaseViewController createViewController(Activity activity);
    public abstract void bindActivity(Activity mActivity);
    public abstract void clearCache();
    public abstract void setPageEnabled(Activity mActivity, boolean b);
    public abstract void release();



}
