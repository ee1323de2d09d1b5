/*
 * Builds a Module whose UI and service objects open the module-deletion page on every call. Each
 * call then returns an empty list, zero, or a freshly built helper. LocalAlbumProxy hands out a
 * new instance of this class from getDefaultModule. Both objects are created once in the
 * constructor and returned as-is by the getters.
 */
package com.jalnovik.proxy.localalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.jalnovik.module.globalevent.service.QZoneCommService;
import com.jalnovik.proxy.localalbum.business.PhotoBackupTipHelper;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class DefaultModule extends Module<ILocalAlbumUI, ILocalAlbumService>
{
    /**
     * Both fields are set once in the constructor and returned unchanged by the interface getters.
     */
    ILocalAlbumUI iUi;
    ILocalAlbumService iService;

    public DefaultModule()
    {
        Zygote.class.getName();
        // Fallback implementations used when the real module is absent: each call shows the module-deletion screen
        this.iUi = new ILocalAlbumUI()
        {
            {
                Zygote.class.getName();
            }

            public void onActivityResult(Activity activity, int requestCode, Intent data)
            {
                // Ignores requestCode and data; the activity passed in is the context for the
                // fallback page.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(activity);
            }
        };
        this.iService = new ILocalAlbumService()
        {
            {
                Zygote.class.getName();
            }

            public void setAutoRefresh(boolean enabled)
            {
                // Service methods receive no caller context, so the application-wide Qzone context
                // launches the page.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            public ArrayList<LocalImageInfo> getLocalImages()
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                // Returns a new empty list rather than null, so callers can iterate without a
                // check.
                return new ArrayList<LocalImageInfo>();
            }

            public int getPendingCount()
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return 0;
            }

            public int getSelectedCount()
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return 0;
            }

            public int getBackupCount()
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return 0;
            }

            public int getUploadCount()
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return 0;
            }

            public PhotoBackupTipHelper createBackupTipHelper(Context context, QZoneCommService service)
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                // Still builds a working helper after the page launch, and its constructor
                // registers a battery receiver on the given context.
                return new PhotoBackupTipHelper(context, service);
            }
        };
    }

    public String getName()
    {
        return "DefaultModule";
    }

    public int getVersion()
    {
        // This built-in module reports version 0.
        return 0;
    }

    public ILocalAlbumUI getUiInterface()
    {
        return this.iUi;
    }

    public ILocalAlbumService getServiceInterface()
    {
        return this.iService;
    }
}
