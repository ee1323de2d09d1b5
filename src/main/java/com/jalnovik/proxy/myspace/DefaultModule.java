package com.jalnovik.proxy.myspace;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.syteria.module.Module;

/**
 * Fallback personal space module: every page it names is the fallback page.
 */
public class DefaultModule extends Module<IMySpaceUI, IMySpaceService> {
    private final IMySpaceUI mUi = new IMySpaceUI() {
        @Override
        public Intent getHomePageIntent(Context context) {
            return new Intent(context, QzoneDefualtActivity4ModuleDeletion.class);
        }

        @Override
        public String getHomePageActivityName() {
            return QzoneDefualtActivity4ModuleDeletion.class.getName();
        }

        @Override
        public Intent getMySpaceIntent(Context context) {
            return new Intent(context, QzoneDefualtActivity4ModuleDeletion.class);
        }
    };
    private final IMySpaceService mService = new IMySpaceService() {
    };

    @Override
    public String getName() {
        return "DefaultModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public IMySpaceUI getUiInterface() {
        return mUi;
    }

    @Override
    public IMySpaceService getServiceInterface() {
        return mService;
    }
}
