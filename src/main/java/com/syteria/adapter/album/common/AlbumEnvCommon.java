/*
 * Declares the host services that album code calls and keeps the host's implementation in one
 * static field. Shared code reaches every service through getInstance, so registration must come
 * first.
 */
package com.syteria.adapter.album.common;

import android.content.Context;
import android.content.Intent;

import com.syteria.adapter.album.IAlbumManager;

import cooperation.qzone.model.BaseBusinessAlbumInfo;

import dalvik.system.Zygote;

/**
 * Logging, intents and services supplied by the host; getInstance throws until the host has
 * given its instance to setInstance.
 */
public abstract class AlbumEnvCommon {
    public AlbumEnvCommon() {
        Zygote.class.getName();
    }

    public abstract void logInfo(String msg);
    public abstract void logDebug(String Tag, String logDetail);
    public abstract void logWarning(String Tag, String logDetail,String title);
    public abstract void logException(String Tag, String title, Throwable e);
    public abstract boolean isDebugMode();
    public abstract void logVerbose(String Tag, String logDetail);
    public abstract int resolveInt(int id);
    public abstract void logTrace(String Tag, String logDetail);
    public abstract Intent buildIntent(Context context, BaseBusinessAlbumInfo mBaseBusAlabumInfo, Intent intent);
    public abstract IAlbumManager getAlbumManager();
    public abstract int getVersionCode();
    public abstract long getServerTime();

    private static AlbumEnvCommon instance = null;

    /**
     * Replaces any earlier instance; passing null makes getInstance throw again.
     */
    public static void setInstance(AlbumEnvCommon env) {
        instance = env;
    }

    /**
     * AlbumBaseViewController.report calls logInfo through this method, so a controller that
     * reports before registration gets this RuntimeException.
     */
    public static AlbumEnvCommon getInstance() {
        if (instance == null) {
            throw new RuntimeException("AlbumEnvCommon has not been initialized");
        }
        return instance;
    }
    public abstract void reportStat(String Tag, String logDetail);
}
