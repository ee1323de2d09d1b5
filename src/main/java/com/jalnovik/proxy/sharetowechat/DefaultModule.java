/*
 * Default share-to-WeChat module, with an empty UI interface and a service that never shares. Each
 * service method opens the QzoneDefualtActivity4ModuleDeletion fallback page instead. The getters
 * return the two instances built once in the constructor. It reports version 0 and the name
 * DefaultModule.
 */
package com.jalnovik.proxy.sharetowechat;

import android.content.Context;
import android.os.Bundle;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

public class DefaultModule extends Module<IShareToWechatUI, IShareToWechatService> {
    IShareToWechatService iService;
    IShareToWechatUI iUi;

    public DefaultModule() {
        Zygote.class.getName();
        this.iUi = new IShareToWechatUI() {
            {
                Zygote.class.getName();
            }
        };
        this.iService = new IShareToWechatService() {
            {
                Zygote.class.getName();
            }

            @Override
            public void shareWithCallback(IWXShareCallback callback) {
                // There is no context argument, so the page opens from the application context,
                // and the callback is never invoked.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void shareWithBundle(Context context, Bundle bundle) {
                // The bundle is ignored, and the page opens from the caller's context.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(context);
            }

            @Override
            public void shareWithParams(Context context, String filePath, int paramAnonymousInt) {
                // The file path and int argument are ignored.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(context);
            }

            @Override
            public boolean isAvailable(Context context) {
                // The given context is passed over for the application context; an availability
                // check opens the page and then reports false.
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
    public IShareToWechatUI getUiInterface() {
        return this.iUi;
    }

    @Override
    public IShareToWechatService getServiceInterface() {
        return this.iService;
    }
}
