/*
 * Implements the setting pair by pointing every request at one placeholder activity. The UI
 * methods build an explicit intent with FLAG_ACTIVITY_CLEAR_TOP, copy in any extras and start it
 * at once. The service methods build and return the same intent without starting it, so the caller
 * decides when to launch it. Both parts are created once in the constructor.
 */
package com.jalnovik.proxy.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

public class DefaultSettingModule extends com.syteria.module.Module<ISettingUI, ISettingService> {
    ISettingUI iSettingUI;
    ISettingService iSettingService;

    public DefaultSettingModule() {
        Zygote.class.getName();
        this.iSettingUI = new ISettingUI() {
            {
                Zygote.class.getName();
            }

            public void openSettingActivity(Context context, Bundle extras) {
                Intent intentToMainActvity = new Intent(context, QzoneDefualtActivity4ModuleDeletion.class);
                // FLAG_ACTIVITY_CLEAR_TOP means an existing placeholder instance
                // is brought forward and activities above it are finished.
                intentToMainActvity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A null bundle is skipped. Otherwise putExtras copies the bundle's entries into
                // the intent, so later changes to the caller's bundle do not reach the started
                // activity.
                if (extras != null) {
                    intentToMainActvity.putExtras(extras);
                }
                context.startActivity(intentToMainActvity);
            }

            // Builds and starts exactly the same intent as openSettingActivity, whatever the value
            // of modal.
            public void openSettingActivityWithFlag(Context context, Bundle extras, boolean modal) {
                Intent intentToMainActvity = new Intent(context, QzoneDefualtActivity4ModuleDeletion.class);
                intentToMainActvity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (extras != null) {
                    intentToMainActvity.putExtras(extras);
                }
                context.startActivity(intentToMainActvity);
            }
        };
        this.iSettingService = new ISettingService() {
            {
                Zygote.class.getName();
            }

            // Each call returns a new intent, so two callers never share one;
            // getSettingActivityIntent below builds an identical one.
            public Intent getSettingIntent(Context context) {
                Intent intentToMainActvity = new Intent(context, QzoneDefualtActivity4ModuleDeletion.class);
                intentToMainActvity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intentToMainActvity;
            }

            public Intent getSettingActivityIntent(Context context) {
                Intent intentToMainActvity = new Intent(context, QzoneDefualtActivity4ModuleDeletion.class);
                intentToMainActvity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intentToMainActvity;
            }
        };
    }

    public String getName() {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    public ISettingUI getUiInterface() {
        return this.iSettingUI;
    }

    public ISettingService getServiceInterface() {
        return this.iSettingService;
    }
}
