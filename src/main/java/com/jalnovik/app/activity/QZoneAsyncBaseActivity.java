/*
 * Drives an AsyncActivityInitUtil from the standard activity lifecycle. onCreate saves the state
 * bundle, then builds and initializes the helper, passing this activity for both constructor
 * arguments. Each later callback first runs the superclass and then forwards the same event to the
 * helper. The class is abstract and leaves every IAsyncActivity callback to subclasses.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import dalvik.system.Zygote;

public abstract class QZoneAsyncBaseActivity extends QZoneBaseActivity implements IAsyncActivity {
    protected AsyncActivityInitUtil mAsyncInitUtil;
    protected Bundle mSavedState;

    public QZoneAsyncBaseActivity() {
        Zygote.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs before the helper exists, so anything it triggers cannot reach the
        // helper.
        super.onCreate(savedInstanceState);

        this.mSavedState = savedInstanceState;
        this.mAsyncInitUtil = new AsyncActivityInitUtil(this, this);
        this.mAsyncInitUtil.initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null guard skips forwarding whenever the helper has not been built.
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Superclass handling runs first, so the helper sees a result only after the base activity
        // has processed it.
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mAsyncInitUtil != null)
            this.mAsyncInitUtil.dispatchConfigurationChanged(newConfig);
    }
}
