/*
 * Defers an activity's real startup behind a placeholder view when the startup manager is not yet
 * enabled, then replays the skipped lifecycle work once the window first gains focus. onCreate
 * takes one of two paths. If startup is already enabled or no placeholder is produced, it sets
 * checkOnResume and calls onCreateEx at once; otherwise it shows the placeholder and clears
 * checkOnResume. While checkOnResume is false, each final lifecycle override skips its Ex or
 * Deferred hook, and new intents and activity results are parked in fields. The focus-gained
 * runnable calls those hooks in lifecycle order, delivers the parked input, then sets
 * checkOnResume so later callbacks run normally.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.jalnovik.app.Qzone;
import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.splash.SplashProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;

import dalvik.system.Zygote;

public class QZoneBaseActivityWithSplash extends QZoneBaseActivity {
    /**
     * True from onCreate until the first focus gain posts the replay, so the replay is posted at
     * most once.
     */
    private boolean initPending;
    /**
     * Kept so the deferred onCreateEx receives the same bundle onCreate was given.
     */
    private Bundle savedInstanceState;
    /**
     * Only one intent and one activity result can be parked; a second arrival before the replay
     * overwrites the first.
     */
    private boolean hasPendingIntent;
    private Intent pendingIntent;
    private boolean hasPendingActivityResult;
    private int pendingRequestCode;
    private int pendingResultCode;
    private Intent pendingResultData;

    public QZoneBaseActivityWithSplash() {
        Zygote.class.getName();
        this.initPending = false;
        this.savedInstanceState = null;
        this.hasPendingIntent = false;
        this.pendingIntent = null;
        this.hasPendingActivityResult = false;
        this.pendingRequestCode = 0;
        this.pendingResultCode = 0;
        this.pendingResultData = null;
    }

    public void onBeforeCreate() {
    }

    public void onBeforeResume() {
    }

    public final void onCreate(Bundle savedInstanceState) {
        // Drops to 0 only when neither isFromTypeParams nor shouldShowSplash is true; with both
        // false, the placeholder is shown without requesting the splash.
        int showSplash = 1;
        super.onCreate(savedInstanceState);
        onBeforeCreate();
        this.savedInstanceState = savedInstanceState;
        this.initPending = true;
        // Startup already enabled: run onCreateEx now, requesting the splash when either check is
        // true.
        if (StartupManager.isEnabled()) {
            this.checkOnResume = true;
            if ((isFromTypeParams()) || (shouldShowSplash())) {
                SplashProxy.impl.getServiceInterface().setShowSplash(true);
            }
            onCreateEx(savedInstanceState);
            return;
        }
        StartupManager.setEnabled(true);
        View view = StartupManager.createPlaceholderView();
        if (view != null) {
            // With a placeholder in place, onCreateEx waits for the runnable posted from
            // onWindowFocusChanged.
            this.checkOnResume = false;
            if ((!isFromTypeParams()) && (!shouldShowSplash())) {
                showSplash = 0;
            }
            if (showSplash == 0) {
                setContentView(view);
                return;
            }
            SplashProxy.impl.getServiceInterface().setShowSplash(true);
            setContentView(view);
            return;
        }
        // No placeholder view: fall back to immediate creation as in the enabled path, but without
        // requesting the splash.
        this.checkOnResume = true;
        onCreateEx(savedInstanceState);
    }

    /**
     * Subclasses override this to request the splash; onCreate ORs it with isFromTypeParams.
     */
    public boolean shouldShowSplash() {
        return false;
    }

    protected void onCreateEx(Bundle savedInstanceState) {
    }

    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Before the replay, the intent is stored rather than handled; it reaches handleNewIntent
        // right after the deferred onCreateEx.
        if (this.checkOnResume) {
            handleNewIntent(intent);
            return;
        }
        this.hasPendingIntent = true;
        this.pendingIntent = intent;
    }

    protected void handleNewIntent(Intent intent) {
    }

    public final void onStart() {
        super.onStart();
        if (this.checkOnResume) {
            getRootActivity();
        }
    }

    protected void getRootActivity() {
    }

    public final void onResume() {
        super.onResume();
        onBeforeResume();
        if (this.checkOnResume) {
            showScreenshotMask();
        }
    }

    protected void showScreenshotMask() {
    }

    public final void onResumeFragments() {
        super.onResumeFragments();
        if (this.checkOnResume) {
            onResumeFragmentsDeferred();
        }
    }

    protected void onResumeFragmentsDeferred() {
    }

    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.checkOnResume) {
            onWindowFocusChangedEx(hasFocus);
        } else {
            // Only the first focus gain after onCreate starts the replay; a focus loss, or any
            // later change while still deferred, goes straight to onWindowFocusChangedEx.
            if ((this.initPending) && (hasFocus)) {
                this.initPending = false;
                // Run the deferred lifecycle once the placeholder view has focus
                getUiHandler().post(new Runnable() {
                    {
                        Zygote.class.getName();
                    }

                    public void run() {
                        // Runs later on the UI handler; fastlogin is called only when isLogined is
                        // false, and both happen before the application startup work and
                        // onCreateEx.
                        if (!LoginManager.getInstance().isLogined()) {
                            LoginManager.getInstance().fastlogin(null, null);
                        }
                        StartupManager.onApplicationCreate(Qzone.getApplication());
                        QZoneBaseActivityWithSplash.this.onCreateEx(QZoneBaseActivityWithSplash.this.savedInstanceState);
                        // The parked intent is handled only after onCreateEx, so the subclass has
                        // already built its state.
                        if (QZoneBaseActivityWithSplash.this.hasPendingIntent) {
                            QZoneBaseActivityWithSplash.this.handleNewIntent(QZoneBaseActivityWithSplash.this.pendingIntent);
                            QZoneBaseActivityWithSplash.this.hasPendingIntent = false;
                        }
                        // Replays the hooks that onStart, onResume and onResumeFragments skipped,
                        // in that order, with runStartupChecks between resume and fragment resume.
                        QZoneBaseActivityWithSplash.this.getRootActivity();
                        QZoneBaseActivityWithSplash.this.showScreenshotMask();
                        QZoneBaseActivityWithSplash.super.runStartupChecks();
                        QZoneBaseActivityWithSplash.this.onResumeFragmentsDeferred();
                        // Reports focus as gained, because this runnable is only posted on a focus
                        // gain.
                        QZoneBaseActivityWithSplash.this.onWindowFocusChangedEx(true);
                        // The parked result is delivered last, after the fragment hook, and its
                        // fields are reset so it is not delivered twice.
                        if (QZoneBaseActivityWithSplash.this.hasPendingActivityResult) {
                            QZoneBaseActivityWithSplash.this.handleActivityResult(QZoneBaseActivityWithSplash.this.pendingRequestCode, QZoneBaseActivityWithSplash.this.pendingResultCode, QZoneBaseActivityWithSplash.this.pendingResultData);
                            QZoneBaseActivityWithSplash.this.pendingRequestCode = 0;
                            QZoneBaseActivityWithSplash.this.pendingResultCode = 0;
                            QZoneBaseActivityWithSplash.this.pendingResultData = null;
                            QZoneBaseActivityWithSplash.this.hasPendingActivityResult = false;
                        }
                        // From here on, every final override forwards directly to its hook.
                        QZoneBaseActivityWithSplash.this.checkOnResume = true;
                    }
                });
                return;
            }
            onWindowFocusChangedEx(hasFocus);
        }
    }

    protected void onWindowFocusChangedEx(boolean hasFocus) {
    }

    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.checkOnResume) {
            // Exceptions from the handler are logged instead of propagating out of result
            // delivery.
            try {
                handleActivityResult(requestCode, resultCode, data);
            } catch (Throwable e) {
                QZLog.e("onActivityResult", "Exception :" + Log.getStackTraceString(e));
            }
        } else {
            // Stored until the replay, where handleActivityResult runs without this try/catch.
            this.hasPendingActivityResult = true;
            this.pendingRequestCode = requestCode;
            this.pendingResultCode = resultCode;
            this.pendingResultData = data;
        }
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls the base onActivityResult first, then handles request code 9000. With RESULT_OK
        // (-1), non-null data and a non-empty "editMoodSuccess" extra, it posts event 1027 from
        // source "feedEditH5"; any other case does nothing further.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9000:
                if ((requestCode != 9000) || (data == null) || (resultCode != -1) || (TextUtils.isEmpty(data.getStringExtra("editMoodSuccess"))))
                    break;
                EventCenter.getInstance().post(new EventSource("feedEditH5"), 1027, null);
                break;
        }
    }

    protected final void onPause() {
        super.onPause();
        if (this.checkOnResume) {
            restartApp();
        }
    }

    protected void restartApp() {
    }

    protected final void onStop() {
        super.onStop();
        if (this.checkOnResume) {
            onStopDeferred();
        }
    }

    protected void onStopDeferred() {
    }

    protected final void onDestroy() {
        super.onDestroy();
        if (this.checkOnResume) {
            onDestroyDeferred();
        }
        // Splash UI is released on every destroy, deferred or not.
        SplashProxy.impl.getUiInterface().release();
    }

    protected void onDestroyDeferred() {
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While deferred, every key press returns false without reaching onKeyDownEx or the base
        // handler.
        return this.checkOnResume ? onKeyDownEx(keyCode, event) : false;
    }

    protected boolean onKeyDownEx(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
