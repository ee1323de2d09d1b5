/*
 * Gives album code the app context and its resources, local key-value config, privacy-type
 * descriptions, dp conversion, a save-confirmation dialog and event sources. One lazily created
 * instance comes from getInstance. The helper methods forward to static utilities. getEventSource
 * keeps one video service in a field, builds it on first use and registers its write observer
 * before the first source is made.
 */
package com.syteria.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.syteria.adapter.album.photopage.AlbumEnvPhotoListSection;
import com.syteria.album.service.QZoneAlbumService;
import com.syteria.album.service.QZoneVideoService;
import com.syteria.proxy.albumcomponent.model.PhotoCacheData;
import com.syteria.proxy.albumcomponent.model.PhotoPoiArea;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.LocalConfig;
import com.jalnovik.proxy.photo.model.UGCPrivType;
import com.tencent.component.utils.ViewUtils;
import com.tencent.component.utils.event.EventSource;

import dalvik.system.Zygote;

public class AlbumEnv extends AlbumEnvPhotoListSection {
    private static AlbumEnv instance = null;

    public AlbumEnv() {
        Zygote.class.getName();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AlbumEnv getInstance() {
        if (instance == null) {
            instance = new AlbumEnv();
        }
        return instance;
    }

    public Context getContext() {
        return Qzone.getContext();
    }


    public Resources getResources2() {
        return Qzone.getContext().getResources();
    }


    public void saveString(String key, String val) {
        LocalConfig.putString(key, val);
    }

    public String getConfigString(String key, String defVal) {
        return LocalConfig.getString(key, defVal);
    }

    public void saveBoolean(String key, boolean val) {
        LocalConfig.putBool(key, val);
    }

    public String getPrivTypeName(int priv) {
        return UGCPrivType.getPermissionDescription(priv);
    }

    public int dpToPx(float dp) {
        return ViewUtils.dpToPx(dp);
    }

    public void handlePoiArea(Activity activity, PhotoPoiArea poiArea) {
    }

    public void handlePoiAreaWithTime(Activity activity, PhotoPoiArea poiArea, Long time) {
    }

    public void handlePhotoCache(Activity host, PhotoCacheData data, long cTimestamp) {
    }

    /**
     * The first listener is attached to the positive button and the second to the negative one;
     * the dialog is shown at once and no reference to it is returned.
     */
    public void showSaveTipDialog(Activity activity, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("保存提示").setMessage("确认保存时间？").setPositiveButton("确定", onClickListener)
                .setNegativeButton("取消", onClickListener2);
        builder.show();
    }

    /**
     * Built by getEventSource on the first request for id 2 and reused after that.
     */
    private QZoneVideoService videoService;

    /**
     * Only id 2 uses the video service; id 1 and any other value get a source from the album
     * service singleton. For example, getEventSource(2) called twice builds and registers the
     * video service once and asks that same object for both sources, while getEventSource(7)
     * behaves like getEventSource(1).
     */
    public EventSource getEventSource(int eventSourceId) {
        switch (eventSourceId) {
            case 1:
                return QZoneAlbumService.getInstance().createEventSource();
            case 2:
                if (videoService == null) {
                    videoService = new QZoneVideoService();
                    videoService.registerWriteObserver();
                }
                return videoService.createEventSource();
            default:
                return QZoneAlbumService.getInstance().createEventSource();
        }
    }

}
