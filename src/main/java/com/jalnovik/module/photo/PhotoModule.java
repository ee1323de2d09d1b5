/*
 * Registers the photo feature as a Module named PhotoModule at version 0, and hands out one UI
 * object and one service object that are built with the module. The UI object offers no
 * activities: its three class getters return null, and its result and launch hooks do nothing. The
 * service object passes video key refreshes to the QZoneAlbumService singleton, and the first such
 * call creates that service.
 */
package com.jalnovik.module.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syteria.module.Module;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.photo.service.QZoneAlbumService;
import com.jalnovik.proxy.photo.IPhotoService;
import com.jalnovik.proxy.photo.IPhotoUI;

import dalvik.system.Zygote;

public class PhotoModule extends Module<IPhotoUI, IPhotoService> {
    private static final String TAG = "PhotoModule";

    public PhotoModule()
    {
        Zygote.class.getName();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    /**
     * Callers get null from every activity class getter here and have to handle that before
     * starting any activity.
     */
    IPhotoUI iPhotoUI = new IPhotoUI()
    {
        {
            Zygote.class.getName();
        }

        @Override
        public Class<? extends Activity> getUploadActivityClass()
        {
            return null;
        }

        @Override
        public Class<? extends Activity> getAlbumActivityClass()
        {
            return null;
        }

        @Override
        public Class<? extends Activity> getPhotoActivityClass()
        {
            return null;
        }

        @Override
        public void onActivityResult(Activity parent, int requestCode,
                Intent data)
        {
        }

        @Override
        public void launch(int launchType, Context context, Object... params)
        {
        }
    };

    /**
     * Created once per module instance, but it holds no state of its own; all of its work goes to
     * the shared QZoneAlbumService.
     */
    IPhotoService iPhotoService = new IPhotoService()
    {
        {
            Zygote.class.getName();
        }

        @Override
        public void refreshVideoKey(String videoUrl,
                QZoneServiceCallback callback)
        {
            QZoneAlbumService.getInstance().refreshVideoKey(videoUrl, callback);
        }

    };

    @Override
    public IPhotoUI getUiInterface() {
        return iPhotoUI;
    }

    @Override
    public IPhotoService getServiceInterface() {
        return iPhotoService;
    }
}
