package com.jalnovik.proxy.imagetag;

import android.content.Context;
import android.content.Intent;

import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.syteria.module.Module;

/**
 * Fallback image tag module: the filter page it names is the fallback page.
 */
public class DefaultModule extends Module<IImageTagUI, IImageTagService> {
    private final IImageTagUI mUi = new IImageTagUI() {
        @Override
        public Intent getImageFilterIntent(Context context) {
            return new Intent(context, QzoneDefualtActivity4ModuleDeletion.class);
        }
    };
    private final IImageTagService mService = new IImageTagService() {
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
    public IImageTagUI getUiInterface() {
        return mUi;
    }

    @Override
    public IImageTagService getServiceInterface() {
        return mService;
    }
}
