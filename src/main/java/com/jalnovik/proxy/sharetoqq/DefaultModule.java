/*
 * Default share-to-QQ module, with an empty UI interface and a service that never shares. Every
 * service method instead opens the QzoneDefualtActivity4ModuleDeletion fallback page. Both getters
 * return the same two instances, built once in the constructor. The module reports version 0 and
 * the name DefaultModule.
 */
package com.jalnovik.proxy.sharetoqq;

import android.app.Activity;
import android.os.Bundle;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.tencent.tauth.IUiListener;

import dalvik.system.Zygote;

public class DefaultModule extends Module<IShareToQQUI, IShareToQQService> {
    IShareToQQService iService;
    IShareToQQUI iUi;

    public DefaultModule() {
        Zygote.class.getName();
        this.iUi = new IShareToQQUI() {
            {
                Zygote.class.getName();
            }
        };
        this.iService = new IShareToQQService() {
            {
                Zygote.class.getName();
            }

            @Override
            public void shareWithListener(Activity activity, Bundle bundle, IUiListener listener) {
                // The bundle and listener are ignored, so the listener is never called back.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(activity);
            }

            @Override
            public void shareWithCallBack(Activity activity, Bundle bundle, IShareToQQCallBack callBack) {
                // The callback is likewise never invoked.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(activity);
            }

            @Override
            public boolean isAvailable() {
                // No activity is given here, so the page opens from the application context; even
                // an availability check opens it before returning false.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return false;
            }
        };
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getName() {
        return "DefaultModule";
    }

    @Override
    public IShareToQQUI getUiInterface() {
        return this.iUi;
    }

    @Override
    public IShareToQQService getServiceInterface() {
        return this.iService;
    }
}
