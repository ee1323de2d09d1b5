/*
 * Supplies an upgrade module whose UI and service objects are built once in the constructor and
 * returned by the interface getters. Every method except handleUpdateInfos ends by opening the
 * fallback page, whether it shows UI, checks for updates or reports state. Any entry into upgrade
 * behaviour therefore lands the user on that page, while handleUpdateInfos does nothing. The name
 * and version are fixed literals.
 */
package com.jalnovik.proxy.upgrade;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.jalnovik.module.globalevent.business.GlobalDialogFactory;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class DefaultModule extends Module<IUpgradeUI, IUpgradeService>
{
    /**
     * Both fields are set once in the constructor, so every caller of the getters shares the same
     * two objects.
     */
    IUpgradeService iService;
    IUpgradeUI iUi;

    public DefaultModule()
    {
        Zygote.class.getName();
        this.iUi = new IUpgradeUI()
        {
            {
                Zygote.class.getName();
            }

            @Override
            public Dialog createDialog(Activity activity, Bundle bundle)
            {
                // The fallback page is launched with the application-wide context rather than the
                // activity. The caller still receives a non-null Dialog bound to activity, with no
                // content set here.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return new Dialog(activity);
            }

            @Override
            public void showUpgrade(Context context, Bundle bundle, int type, int mode)
            {
                // Unlike the other methods, this uses the caller's own context to open the page;
                // bundle, type and mode are ignored.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(context);
            }
        };
        this.iService = new IUpgradeService()
        {
            {
                Zygote.class.getName();
            }

            @Override
            public void checkUpdate()
            {
                // The update checks contact no service, and any callback argument is never called,
                // so callers waiting on one get no reply.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void checkUpdateOfType(int type, QZoneServiceCallback callback)
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void checkUpdateWithCallback(QZoneServiceCallback callback)
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void handleResult(QZoneResult result, Activity activity, GlobalDialogFactory factory)
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void handleUpdateInfos(ArrayList<UPDATE_INFO> list, QZoneServiceCallback callback)
            {
            }

            @Override
            public void notifyUpgradeState(int state, int detail)
            {
                // Both state-report methods also open the fallback page, so reporting progress
                // several times opens it once per call.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void notifyUpgradeStatus(int state, int detail)
            {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }
        };
    }

    @Override
    public String getName()
    {
        // Fixed name, the same string that the uploadphoto package's DefaultModule returns.
        return "DefaultModule";
    }

    @Override
    public IUpgradeService getServiceInterface()
    {
        return this.iService;
    }

    @Override
    public IUpgradeUI getUiInterface()
    {
        return this.iUi;
    }

    @Override
    public int getVersion()
    {
        return 0;
    }
}
