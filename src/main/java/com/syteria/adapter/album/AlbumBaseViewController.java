package com.syteria.adapter.album;

import android.app.Activity;
import android.content.res.Resources;

import com.syteria.adapter.album.common.AlbumEnvCommon;

import dalvik.system.Zygote;

/**
 * Base for album view controllers; subclasses must set activity before getString or getResources,
 * or those throw NullPointerException.
 */
public abstract class AlbumBaseViewController{
    protected Activity activity;
    protected String getString(int id) {
        return activity.getString(id);
    }
    protected Resources getResources() {
        return activity.getResources();
    }

    /**
     * Requires AlbumEnvCommon to be initialized, otherwise getInstance throws.
     */
    protected void report(String msg) {
        AlbumEnvCommon.getInstance().logInfo(msg);
    }

    public AlbumBaseViewController() {
        Zygote.class.getName();
    }

    public interface OnActivityResultListener {

    }
}
