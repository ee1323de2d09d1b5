package com.syteria.album.env;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.jalnovik.app.Qzone;
import com.jalnovik.proxy.photo.PhotoProxy;
import com.jalnovik.utils.log.QZLog;
import com.syteria.adapter.album.IAlbumManager;
import com.syteria.adapter.album.common.AlbumEnvCommon;
import com.syteria.album.service.QZoneAlbumService;

import cooperation.qzone.model.BaseBusinessAlbumInfo;

/**
 * The app side of AlbumEnvCommon: the app's log, version and album service, and the photo module's
 * album page.
 */
public class AlbumEnvCommonImpl extends AlbumEnvCommon {

    public static final String KEY_ALBUM_ID = "QZ_ALBUM_ID";
    public static final String KEY_ALBUM_TYPE = "QZ_ALBUM_TYPE";
    public static final String KEY_ALBUM_UIN = "QZ_ALBUM_UIN";
    public static final String KEY_ALBUM_ANONYMITY = "QZ_ALBUM_ANONYMITY";
    private static final String TAG = "AlbumEnv";

    @Override
    public void logInfo(String msg) {
        QZLog.i(TAG, msg);
    }

    @Override
    public void logDebug(String tag, String logDetail) {
        QZLog.d(tag, logDetail);
    }

    @Override
    public void logWarning(String tag, String logDetail, String title) {
        QZLog.w(tag, title + ": " + logDetail);
    }

    @Override
    public void logException(String tag, String title, Throwable e) {
        QZLog.e(tag, title, e);
    }

    @Override
    public boolean isDebugMode() {
        return (Qzone.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void logVerbose(String tag, String logDetail) {
        QZLog.v(tag, logDetail);
    }

    @Override
    public int resolveInt(int id) {
        return Qzone.getContext().getResources().getInteger(id);
    }

    @Override
    public void logTrace(String tag, String logDetail) {
        QZLog.v(tag, logDetail);
    }

    /**
     * The intent aimed at the photo module's album page for this album; null while the photo
     * module offers no such page.
     */
    @Override
    public Intent buildIntent(Context context, BaseBusinessAlbumInfo albumInfo, Intent intent) {
        Class<? extends Activity> page = PhotoProxy.instance.getUiInterface().getAlbumActivityClass();
        if (page == null) {
            return null;
        }
        intent.setClass(context, page);
        intent.putExtra(KEY_ALBUM_ID, albumInfo.mAlbumId);
        intent.putExtra(KEY_ALBUM_TYPE, albumInfo.mAlbumType);
        intent.putExtra(KEY_ALBUM_UIN, albumInfo.mUin);
        intent.putExtra(KEY_ALBUM_ANONYMITY, albumInfo.mAnonymity);
        return intent;
    }

    @Override
    public IAlbumManager getAlbumManager() {
        return QZoneAlbumService.getInstance();
    }

    @Override
    public int getVersionCode() {
        return Qzone.getVersionCode();
    }

    @Override
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    @Override
    public void reportStat(String tag, String logDetail) {
        QZLog.i(tag, logDetail);
    }
}
