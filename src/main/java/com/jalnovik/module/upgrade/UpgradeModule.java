/*
 * Module exposing an upgrade UI interface and an upgrade service interface as anonymous
 * implementations. The UI side opens QzoneUpdateVersionActivity with the check's result bundle and
 * a source code. Its dialog's show opens that activity instead of a dialog window. The service
 * side forwards version, typed and plugin update requests to the QZoneIncrementalUpdateService
 * singleton, and forwards status and state ints to YYBService. getName and getVersion identify the
 * module.
 */
package com.jalnovik.module.upgrade;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.globalevent.business.GlobalDialogFactory;
import com.jalnovik.module.upgrade.service.QZoneIncrementalUpdateService;
import com.jalnovik.module.upgrade.service.YYBService;
import com.jalnovik.module.upgrade.ui.QzoneUpdateVersionActivity;
import com.jalnovik.proxy.upgrade.IUpgradeService;
import com.jalnovik.proxy.upgrade.IUpgradeUI;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class UpgradeModule extends com.syteria.module.Module<IUpgradeUI, IUpgradeService> {
    {
        Zygote.class.getName();
    }

    IUpgradeUI iUpgradeUI = new IUpgradeUI() {
        {
            Zygote.class.getName();
        }

        @Override
        public void showUpgrade(Context context, Bundle bundle, int i, int i2) {
            // QzoneUpdateVersionActivity reads the "what" value from inside the result bundle.
            if (bundle != null) {
                bundle.putInt("UPDATE_KEY_WHAT", i2);
            }
            Intent intent = new Intent(context, QzoneUpdateVersionActivity.class);
            intent.putExtra("result_bundle", bundle);
            intent.putExtra("QzoneUpdateVersionFrom", i);
            // No new-task flag is added, so context is expected to be an Activity.
            context.startActivity(intent);
        }

        @Override
        public Dialog createDialog(Activity activity, final Bundle bundle) {
            // Showing the offer opens the update page with the check's result.
            return new Dialog(activity) {
                @Override
                public void show() {
                    // Source 2 is used here. The "what" value is read back from the bundle, which
                    // must be non-null. A missing key gives 0.
                    showUpgrade(getContext(), bundle, 2, bundle.getInt("UPDATE_KEY_WHAT"));
                }
            };
        }
    };
    IUpgradeService iUpgradeService = new IUpgradeService() {
        {
            Zygote.class.getName();
        }

        @Override
        public void checkUpdate() {
        }

        @Override
        public void checkUpdateWithCallback(QZoneServiceCallback qZoneServiceCallback) {
            QZoneIncrementalUpdateService.getInstance().requestVersionCheck(qZoneServiceCallback);
        }

        @Override
        public void checkUpdateOfType(int i, QZoneServiceCallback qZoneServiceCallback) {
            QZoneIncrementalUpdateService.getInstance().requestUpdate(i, qZoneServiceCallback);
        }

        @Override
        public void handleUpdateInfos(ArrayList<UPDATE_INFO> arrayList, QZoneServiceCallback qZoneServiceCallback) {
            QZoneIncrementalUpdateService.getInstance().requestPluginUpdate(arrayList, qZoneServiceCallback);
        }

        @Override
        public void handleResult(QZoneResult qZoneResult, Activity activity, GlobalDialogFactory globalDialogFactory) {
            // Uses the root activity from QZoneActivityManager, not the activity argument.
            QZoneIncrementalUpdateService.getInstance().showUpdateDialog(qZoneResult, QZoneActivityManager.getInstance().getRootActivity(), globalDialogFactory);
        }

        @Override
        public void notifyUpgradeStatus(int i, int i2) {
            // Both ints are passed to onStatusChanged unchanged.
            YYBService.getInstance().onStatusChanged(i, i2);
        }

        @Override
        public void notifyUpgradeState(int i, int i2) {
            // Unlike notifyUpgradeStatus, this goes to onQueryFinished.
            YYBService.getInstance().onQueryFinished(i, i2);
        }
    };

    @Override
    public String getName() {
        return "UpgradeModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public IUpgradeUI getUiInterface() {
        return this.iUpgradeUI;
    }

    @Override
    public IUpgradeService getServiceInterface() {
        return this.iUpgradeService;
    }
}
