package com.jalnovik.proxy.splash;

import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;

import dalvik.system.Zygote;

/**
 * Stand-in used when the splash module is missing; every call opens the fallback page.
 */
public class DefaultSplashModule extends com.syteria.module.Module<ISplashUI, ISplashService> {
    /**
     * Log tag; it follows the class name if the class is renamed.
     */
    public static final String TAG = DefaultSplashModule.class.getSimpleName();
    ISplashUI iSplashUI;
    ISplashService iSplashService;

    public DefaultSplashModule() {
        Zygote.class.getName();
        // Built once per module, so every getUiInterface call returns the same instance.
        iSplashUI = new ISplashUI() {
            {
                Zygote.class.getName();
            }

            @Override
            public void showSplash() {
                // Each UI call, show, hide or click alike, opens the fallback page instead of
                // drawing a splash.
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void hideSplash() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void onSplashClick() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }
        };
        // Every service call opens the fallback page first, so even setters and queries have that
        // side effect.
        iSplashService = new ISplashService() {
            {
                Zygote.class.getName();
            }

            @Override
            public void onShow() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void setEnabled(boolean enabled) {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void onHide() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void onDestroy() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void onPause() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            // Always false, so callers that wait for readiness never see a splash as ready.
            @Override
            public boolean isReady() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return false;
            }

            @Override
            public void preload() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void setSkippable(boolean skippable) {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            @Override
            public void release() {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }

            // Arguments are ignored; a delay of 0 lets callers move on without waiting for a
            // splash.
            @Override
            public long computeDelay(long begin, long main_delay_time, boolean isPrishOnly) {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
                return 0;
            }

            @Override
            public void setSplashType(int type) {
                QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
            }
        };
    }

    @Override
    public String getName() {
        // A fixed name, independent of the TAG field.
        return "DefaultSplashModule";
    }

    @Override
    public int getVersion() {
        // Version 0 for this fallback module.
        return 0;
    }

    @Override
    public ISplashUI getUiInterface() {
        return this.iSplashUI;
    }

    @Override
    public ISplashService getServiceInterface() {
        return this.iSplashService;
    }
}
