/*
 * Supplies a fallback photo module whose UI and service interfaces route every action to
 * QzoneDefualtActivity4ModuleDeletion. The three activity-class getters return that activity.
 * launch, onActivityResult and refreshVideoKey each open its fallback page instead of doing the
 * requested work. Both interface objects are created once per module instance and handed out by
 * getUiInterface and getServiceInterface.
 */
package com.jalnovik.proxy.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

public class DefaultModule extends Module<IPhotoUI, IPhotoService> {
    IPhotoUI iUi = new IPhotoUI() {
        {
            Zygote.class.getName();
        }

        @Override
        public Class<? extends Activity> getUploadActivityClass() {
            // Upload, album and photo screens started through these getters all reach the same
            // activity.
            return QzoneDefualtActivity4ModuleDeletion.class;
        }

        @Override
        public Class<? extends Activity> getAlbumActivityClass() {
            return QzoneDefualtActivity4ModuleDeletion.class;
        }

        @Override
        public Class<? extends Activity> getPhotoActivityClass() {
            return QzoneDefualtActivity4ModuleDeletion.class;
        }

        @Override
        public void launch(int from, Context ctx, Object... param) {
            // from and param are ignored; only ctx is used.
            QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(ctx);
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, Intent data) {
            // requestCode and data are ignored, so results are dropped.
            QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(activity);
        }
    };
    IPhotoService iService = new IPhotoService() {
        {
            Zygote.class.getName();
        }

        @Override
        public void refreshVideoKey(String videoUrl, QZoneServiceCallback callback) {
            // The video URL and callback are not used; the fallback page opens with the context
            // from Qzone.getContext().
            QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
        }
    };

    public DefaultModule() {
        Zygote.class.getName();
    }

    @Override
    public String getName() {
        return "PhotoModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public IPhotoUI getUiInterface() {
        return this.iUi;
    }

    @Override
    public IPhotoService getServiceInterface() {
        return this.iService;
    }
}
