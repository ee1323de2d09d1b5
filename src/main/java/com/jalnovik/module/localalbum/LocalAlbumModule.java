/*
 * Local album module that hands out one UI interface and one service interface, both built once in
 * the constructor as anonymous implementations and returned by the getters. The UI side opens
 * LocalAlbumActivity for a result, forwarding the caller's extras and request code. The service
 * side passes auto-refresh and the image list through to the PhotoCheckManager singleton, returns
 * fixed counts, and builds a new PhotoBackupTipHelper on each call.
 */
package com.jalnovik.module.localalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalnovik.module.globalevent.service.QZoneCommService;
import com.jalnovik.module.localalbum.ui.LocalAlbumActivity;
import com.jalnovik.proxy.localalbum.ILocalAlbumService;
import com.jalnovik.proxy.localalbum.ILocalAlbumUI;
import com.jalnovik.proxy.localalbum.business.DateClustering;
import com.jalnovik.proxy.localalbum.business.PhotoBackupTipHelper;
import com.jalnovik.proxy.localalbum.business.PhotoCheckManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class LocalAlbumModule extends com.syteria.module.Module<ILocalAlbumUI, ILocalAlbumService> {
    private static final String TAG = "LocalAlbumModule";
    ILocalAlbumUI iLocalAlbumUI;
    ILocalAlbumService iLocalAlbumService;

    public LocalAlbumModule()
    {
        Zygote.class.getName();

        this.iLocalAlbumUI = new ILocalAlbumUI() {
            {
                Zygote.class.getName();
            }

            // Reads no result here; it launches the album so that the album's result comes back to
            // the given activity.
            @Override
            public void onActivityResult(Activity activity, int requestCode, Intent data)
            {
                // A null activity is only logged; nothing is started.
                if (activity == null) {
                    QZLog.e(LocalAlbumModule.TAG, "goToLocalAlbumToSelect param error activity is null");
                } else {
                    Intent intent = new Intent(activity, LocalAlbumActivity.class);
                    // Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Copies the caller's extras into the launch intent; null data launches the
                    // album with no extras.
                    if (data != null) {
                        intent.putExtras(data);
                    }
                    // The request code passes through unchanged, so the caller's own
                    // onActivityResult gets the album's result under the same code.
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        };
        this.iLocalAlbumService = new ILocalAlbumService() {
            DateClustering dateClustering = null;

            {
                Zygote.class.getName();
            }

            @Override
            public void setAutoRefresh(boolean refresh)
            {
                // The refresh flag is passed straight to the shared manager as its background
                // setting.
                PhotoCheckManager.getInstance().setInBackground(refresh);
            }

            @Override
            public ArrayList<LocalImageInfo> getLocalImages()
            {
                return PhotoCheckManager.getInstance().getImages();
            }

            @Override
            public int getPendingCount()
            {
                // Each count getter returns a constant that does not depend on any state.
                return 5000;
            }

            @Override
            public int getSelectedCount()
            {
                return 300;
            }

            @Override
            public int getBackupCount()
            {
                return 3600;
            }

            @Override
            public int getUploadCount()
            {
                return 2;
            }

            @Override
            public PhotoBackupTipHelper createBackupTipHelper(Context context, QZoneCommService commService)
            {
                // Builds a new helper on every call, so each caller gets its own instance.
                return new PhotoBackupTipHelper(context, commService);
            }
        };
    }

    @Override
    public int getVersion()
    {
        return 0;
    }

    @Override
    public String getName()
    {
        return "LocalAlbumModule";
    }

    @Override
    public ILocalAlbumUI getUiInterface()
    {
        // Returns the same instance each time, created once in the constructor.
        return this.iLocalAlbumUI;
    }

    @Override
    public ILocalAlbumService getServiceInterface()
    {
        return this.iLocalAlbumService;
    }
}
