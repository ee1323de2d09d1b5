/*
 * Callbacks implemented by the async base activities, which hand themselves to
 * AsyncActivityInitUtil. They mirror the create, start, resume, pause, stop, destroy, result and
 * configuration events, plus ready, finish and background notifications.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.content.res.Configuration;

public abstract interface IAsyncActivity {
    public abstract void onAsyncCreate();

    public abstract void onAsyncStart();

    public abstract void onAsyncResume();

    public abstract void onAsyncPause();

    public abstract void onAsyncStop();

    public abstract void onAsyncDestroy();

    public abstract void onAsyncReady();

    public abstract void onAsyncFinish();

    public abstract void onAsyncBackground();

    public abstract void onAsyncActivityResult(int what, int resultcode, Intent data);

    public abstract void onAsyncConfigurationChanged(Configuration changes);
}
