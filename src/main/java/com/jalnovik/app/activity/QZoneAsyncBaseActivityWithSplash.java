/*
 * Splash-aware counterpart of QZoneAsyncBaseActivity. The AsyncActivityInitUtil is built in
 * onCreateEx instead of onCreate, and events are forwarded from the superclass's hook methods.
 * Until onCreateEx runs, mAsyncInitUtil is null, so every forwarding override skips the helper.
 * All IAsyncActivity callbacks have empty defaults, so subclasses override only the ones they
 * need.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import dalvik.system.Zygote;

public class QZoneAsyncBaseActivityWithSplash extends QZoneBaseActivityWithSplash implements IAsyncActivity {
    protected Bundle mSavedState;
    protected AsyncActivityInitUtil mAsyncInitUtil;

    public QZoneAsyncBaseActivityWithSplash() {
        Zygote.class.getName();
    }

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        super.onCreateEx(savedInstanceState);

        this.mSavedState = savedInstanceState;
        this.mAsyncInitUtil = new AsyncActivityInitUtil(this, this);
        this.mAsyncInitUtil.initialize();
    }

    /**
     * getRootActivity is where this class starts the helper, after the superclass's version has
     * run.
     */
    @Override
    protected void getRootActivity() {
        super.getRootActivity();
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.start();
    }

    /**
     * Resume is forwarded from showScreenshotMask, after the superclass's version.
     */
    @Override
    protected void showScreenshotMask() {
        super.showScreenshotMask();
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.resume();
    }

    /**
     * Pause is forwarded from restartApp, after the superclass's version.
     */
    @Override
    protected void restartApp() {
        super.restartApp();
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.pause();
    }

    /**
     * Stop and destroy come through the Deferred hooks, so the helper sees them only when the
     * superclass calls those hooks.
     */
    @Override
    protected void onStopDeferred() {
        super.onStopDeferred();
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.stop();
    }

    @Override
    protected void onDestroyDeferred() {
        super.onDestroyDeferred();
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.destroy();
    }

    /**
     * Results arrive through handleActivityResult rather than onActivityResult; the superclass
     * version runs before the helper sees the result.
     */
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * Configuration changes are forwarded directly, with no deferred hook; the null guard covers
     * changes that arrive before onCreateEx.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onAsyncCreate() {
    }

    @Override
    public void onAsyncStart() {
    }

    @Override
    public void onAsyncResume() {
    }

    @Override
    public void onAsyncPause() {
    }

    @Override
    public void onAsyncStop() {
    }

    @Override
    public void onAsyncActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onAsyncDestroy() {
    }

    @Override
    public void onAsyncReady() {
    }

    @Override
    public void onAsyncFinish() {
    }

    @Override
    public void onAsyncBackground() {
    }

    @Override
    public void onAsyncConfigurationChanged(Configuration changes) {
    }
}
