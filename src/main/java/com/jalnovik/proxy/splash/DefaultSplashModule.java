/*
 * Builds one splash UI object and one splash service object in the constructor, then hands those
 * same instances back from getUiInterface and getServiceInterface, so all callers share them.
 * SplashProxy.Impl.getDefaultModule creates a fresh instance of this class. The service's show
 * time of 0 and the UI's null view tell callers there is nothing to wait for or display.
 */
package com.jalnovik.proxy.splash;

import android.content.Context;
import android.view.View;

import dalvik.system.Zygote;

/**
 * Stand-in used when the splash module is missing: no splash is shown and every call does nothing.
 */
public class DefaultSplashModule extends com.syteria.module.Module<ISplashUI, ISplashService> {
    public static final String TAG = DefaultSplashModule.class.getSimpleName();
    /**
     * Set once in the constructor and returned as-is by getUiInterface; nothing else in this class
     * assigns it.
     */
    ISplashUI iSplashUI;
    /**
     * Set once in the constructor and returned as-is by getServiceInterface.
     */
    ISplashService iSplashService;

    public DefaultSplashModule() {
        Zygote.class.getName();
        iSplashUI = new ISplashUI() {
            {
                Zygote.class.getName();
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void release() {
            }

            @Override
            public View getSplashView(Context context) {
                // Null follows the ISplashUI rule for when there is no splash view, so code adding
                // this view to a layout has to handle null.
                return null;
            }
        };
        iSplashService = new ISplashService() {
            {
                Zygote.class.getName();
            }

            @Override
            public void initSplash() {
            }

            @Override
            public void loadSplash() {
            }

            @Override
            public void saveSplashItem(boolean firstPaused) {
            }

            // No splash, so callers move on at once.
            @Override
            public long getSplashShowTime(long launchTime, long fastLoginTime, boolean fromLaunch) {
                return 0;
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onActivityStart() {
            }

            @Override
            public void onActivityStop() {
            }

            @Override
            public void onActivityResume() {
            }

            @Override
            public void setShowSplash(boolean show) {
            }

            @Override
            public void setSkipSplash(boolean skip) {
            }

            @Override
            public void onConfigUpdated() {
            }

            @Override
            public void hideSplash(int reason) {
            }
        };
    }

    @Override
    public String getName() {
        // Fixed name reported for this fallback, which differs from the module class name that
        // SplashProxy.Impl looks up.
        return "DefaultSplashModule";
    }

    @Override
    public int getVersion() {
        // Version 0 is reported whatever the real splash module's version would be.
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
