/*
 * Registers the splash feature as a module named SplashModule, version 0, whose UI and service
 * interfaces are single instances created with the module and returned on every get call. The UI
 * side acts on whatever splash view QzoneSplashManager currently holds. The service side drives
 * the splash lifecycle: initSplash builds QZoneSplashService, whose first call also builds
 * QzoneSplashManager and sets up the splash library, and takes the single splash slot. onDestroy
 * frees that slot, and activity start, stop and resume feed QzoneSplashTimeManager's foreground
 * counting and click handling.
 */
package com.jalnovik.module.splash;

import android.content.Context;
import android.view.View;

import com.syteria.module.Module;
import com.jalnovik.module.splash.service.QZoneSplashService;
import com.jalnovik.module.splash.ui.QzoneSplashManager;
import com.jalnovik.module.splash.ui.QzoneSplashTimeManager;
import com.jalnovik.proxy.splash.ISplashService;
import com.jalnovik.proxy.splash.ISplashUI;

import dalvik.system.Zygote;

/**
 * Exposes the splash UI and service interfaces; each method forwards to the QzoneSplashManager,
 * QzoneSplashTimeManager or QZoneSplashService call doing the same job.
 */
public class SplashModule extends Module<ISplashUI, ISplashService> {
    ISplashUI iSplashUI = new ISplashUI() {
        {
            Zygote.class.getName();
        }

        @Override
        public void onResume() {
            // Only an OperationalView reacts; other splash views ignore resume and pause.
            QzoneSplashManager.getInstance().resumeSplashVideo();
        }

        @Override
        public void onPause() {
            QzoneSplashManager.getInstance().pauseSplashVideo();
        }

        @Override
        public void release() {
            QzoneSplashManager.getInstance().releaseSplashView();
        }

        @Override
        public View getSplashView(Context context) {
            return QzoneSplashManager.getInstance().getSplashView(context);
        }
    };
    ISplashService iSplashService = new ISplashService() {
        {
            Zygote.class.getName();
        }

        @Override
        public void initSplash() {
            // Called for its side effect: the first call creates the service and, through it, the
            // splash manager and library setup.
            QZoneSplashService.getInstance();
            // The result is ignored, and the slot stays taken until onDestroy calls releaseSplash,
            // so the foreground re-show in QzoneSplashTimeManager cannot open a second splash
            // meanwhile.
            QzoneSplashTimeManager.getInstance().tryAcquireSplash();
        }

        @Override
        public void loadSplash() {
            QzoneSplashManager.getInstance().loadSplashItem();
        }

        @Override
        public void saveSplashItem(boolean firstPaused) {
            // Combined there with videoPending, which getSplashDuration clears whenever it chose a
            // zero duration.
            QzoneSplashManager.getInstance().updateSplashState(firstPaused);
        }

        // See getSplashDuration for the rules and an example.
        @Override
        public long getSplashShowTime(long launchTime, long fastLoginTime, boolean fromLaunch) {
            return QzoneSplashManager.getInstance().getSplashDuration(launchTime, fastLoginTime, fromLaunch);
        }

        @Override
        public void onDestroy() {
            QzoneSplashTimeManager.getInstance().releaseSplash();
        }

        @Override
        public void onActivityStart() {
            QzoneSplashTimeManager.getInstance().onForegroundStart();
        }

        @Override
        public void onActivityStop() {
            QzoneSplashTimeManager.getInstance().onForegroundStop();
        }

        // Opens the page of a clicked splash once the next screen is back.
        @Override
        public void onActivityResume() {
            QzoneSplashTimeManager.getInstance().handleSplashClick();
        }

        // While set, a return to the foreground in the main process shows no splash.
        @Override
        public void setShowSplash(boolean show) {
            QzoneSplashTimeManager.getInstance().setClickedUrlPending(show);
        }

        @Override
        public void setSkipSplash(boolean skip) {
            // Writes the same pending flag as setShowSplash, so a true value here also blocks the
            // foreground splash.
            QzoneSplashTimeManager.getInstance().setClickedUrlPending(skip);
        }

        @Override
        public void onConfigUpdated() {
            // A config update re-runs the same show-limit refresh as loadSplash.
            QzoneSplashManager.getInstance().loadSplashItem();
        }

        @Override
        public void hideSplash(int reason) {
            // Stores the reason as the launch source together with the current time.
            QzoneSplashTimeManager.getInstance().recordLaunchSource(reason);
        }
    };

    public SplashModule() {
        Zygote.class.getName();
    }

    @Override
    public String getName() {
        return "SplashModule";
    }

    @Override
    public int getVersion() {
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
