/*
 * Supplies one shared IAlbumViewCallBackManager through getInstance, which returns the object held
 * by the nested SingletonHolder class. The JVM initializes that holder the first time getInstance
 * reads it and creates the instance once as part of class initialization, so there is no explicit
 * locking.
 */
package com.syteria.adapter;

import android.app.Activity;
import android.os.Handler;
import android.widget.BaseAdapter;

import com.syteria.adapter.album.photopage.IAlbumViewCallBackManager;

import dalvik.system.Zygote;

public class AlbumViewCallBackManager implements IAlbumViewCallBackManager {

    private static class SingletonHolder {
        private static final AlbumViewCallBackManager instance = new AlbumViewCallBackManager();

        public SingletonHolder() {
            Zygote.class.getName();
        }
    }
    public static final AlbumViewCallBackManager getInstance() {
        return SingletonHolder.instance;
    }
    private final String tag = "AlbumViewCallBackManager";

    public AlbumViewCallBackManager() {
        Zygote.class.getName();
    }

    public void handleCallback(Activity activity, String uniqueKey) {

    }

    public Handler getHandler( Activity activity) {
        return null;
    }

    public BaseAdapter createAdapter( Activity activity) {
        return null;
    }
}
