package com.syteria.adapter.album;

import android.app.Activity;
import android.content.res.Resources;

import com.syteria.adapter.album.common.AlbumEnvCommon;

import dalvik.system.Zygote;

/**
 * Base for album view controllers; the page hosting one gives it its activity through setActivity
 * before getString or getResources are used.
 */
public abstract class AlbumBaseViewController{
    protected Activity activity;
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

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
