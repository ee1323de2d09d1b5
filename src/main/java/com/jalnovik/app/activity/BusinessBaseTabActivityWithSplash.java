/*
 * Holds back a tab activity's own lifecycle work while the startup placeholder splash is showing,
 * then replays it once startup finishes. onCreate picks a mode. If StartupManager was already
 * enabled, or no placeholder view comes back, the activity is ready at once. Otherwise mReady is
 * false and the placeholder is shown, unless isFromTypeParams is true. Each final lifecycle method
 * calls the superclass, then calls its Deferred hook only when ready. The first focus gain while
 * not ready posts a runnable that finishes startup, runs onCreateEx, replays the held events in
 * lifecycle order and then marks the activity ready.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syteria.R;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.splash.SplashProxy;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

public class BusinessBaseTabActivityWithSplash extends BusinessBaseTabActivity {
    /**
     * False only while the placeholder splash is up. The final lifecycle methods check it before
     * calling their hooks, and the posted init runnable sets it back to true as its last step.
     */
    private boolean mReady = true;
    /**
     * Set on every create and cleared when the first focus gain posts initialization, so that work
     * is posted at most once per instance.
     */
    private boolean mPendingFocusInit = false;
    /**
     * Kept so the deferred onCreateEx gets the same state bundle that onCreate received.
     */
    private Bundle mSavedBundle = null;
    /**
     * Only the latest intent is kept; the init runnable replays it once and then clears the flag.
     */
    private boolean mHasPendingIntent = false;
    private Intent mPendingIntent = null;
    /**
     * A result held while not ready; a second result before init overwrites the first, so only the
     * last is delivered.
     */
    private boolean mHasPendingResult = false;
    private int mPendingRequestCode = 0;
    private int mPendingResultCode = 0;
    private Intent mPendingData = null;

    public BusinessBaseTabActivityWithSplash() {
        Zygote.class.getName();
    }

    // final onCreate，配合startupManager使用
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedBundle = savedInstanceState;
        mPendingFocusInit = true;
        // Startup already enabled means no splash: the activity is ready at once and onCreateEx
        // runs inside onCreate.
        if (StartupManager.isEnabled()) {
            mReady = true;
            if (isFromTypeParams()) {
                SplashProxy.impl.getServiceInterface().setSkipSplash(true);
            }
            onCreateEx(savedInstanceState);
        } else {
            // The first activity here turns startup on. A null placeholder means no splash is
            // shown, so it proceeds as if ready.
            StartupManager.setEnabled(true);
            View view = StartupManager.createPlaceholderView();
            if (view != null) {
                mReady = false;
                // With isFromTypeParams true no layout is set here, yet mReady stays false, so
                // setup still waits for the first focus gain.
                if (isFromTypeParams()) {
                    SplashProxy.impl.getServiceInterface().setSkipSplash(true);
                } else {
                    setContentView(R.layout.qz_activity_tab_splash);
                    LinearLayout viewgroup = (LinearLayout) findViewById(R.id.viewgroup);
                    viewgroup.addView(view);
                }
            } else {
                mReady = true;
                onCreateEx(savedInstanceState);
            }
        }
    }

    /**
     * Subclasses put their creation work here. It runs either from onCreate or later from the
     * posted init, with the saved bundle in both cases.
     */
    protected void onCreateEx(Bundle savedInstanceState) {
        LogUtil.d("Trace Activity", "onCreateEx:" + getClass().getName());
    }

    // final onNewIntent，保存闪屏期间的intent
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is also set when ready; only the init runnable reads it.
        mHasPendingIntent = true;
        mPendingIntent = intent;
        if (mReady) {
            handleNewIntent(intent);
        }
    }

    protected void handleNewIntent(Intent intent) {
    }

    // final onstart
    @Override
    public final void onStart() {
        super.onStart();
        if (mReady) {
            onStartDeferred();
        }
    }

    protected void onStartDeferred() {
    }

    // final onResume
    @Override
    public final void onResume() {
        super.onResume();
        if (mReady) {
            onResumeDeferred();
        }
    }

    protected void onResumeDeferred() {
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d("Trace Activity", "onWindowFocusChanged:" + getClass().getName());

        if (mReady) {
            onFocusChangedDeferred(hasFocus);
        } else if (mPendingFocusInit && hasFocus) { // 闪屏回到当前页面后才开始初始化
            mPendingFocusInit = false;
            // Posting runs startup after this focus callback returns rather than inside it.
            mMainHandler.post(new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    // Order matters: login and application startup come first, then onCreateEx,
                    // then the held intent, start, resume, focus and finally any held result.
                    if (!LoginManager.getInstance().isLogined()) {
                        LoginManager.getInstance().fastlogin(null, null);
                    }
                    StartupManager.onApplicationCreate(Qzone.getApplication());

                    onCreateEx(mSavedBundle);

                    if (mHasPendingIntent) {
                        handleNewIntent(mPendingIntent);
                        mHasPendingIntent = false;
                    }
                    onStartDeferred();
                    onResumeDeferred();
                    onFocusChangedDeferred(true);

                    if (mHasPendingResult) {
                        onActivityResultDeferred(mPendingRequestCode, mPendingResultCode, mPendingData);
                        mHasPendingResult = false;
                    }

                    // Until this line the final lifecycle methods keep skipping their hooks; after
                    // it they forward directly.
                    mReady = true;
                }
            });
        } else {
            // Reached when not ready but focus was lost, or init has already been posted; the hook
            // is still called in that case.
            onFocusChangedDeferred(hasFocus);
        }
    }

    protected void onFocusChangedDeferred(boolean hasFocus) {
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 闪屏未结束时先保存结果，初始化完成后再分发
        if (mReady) {
            onActivityResultDeferred(requestCode, resultCode, data);
        } else {
            mHasPendingResult = true;
            mPendingRequestCode = requestCode;
            mPendingResultCode = resultCode;
            mPendingData = data;
        }
    }

    /**
     * The default passes the result to the superclass, so overrides that want that handling must
     * call super.
     */
    protected void onActivityResultDeferred(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // final onPause
    @Override
    protected final void onPause() {
        super.onPause();
        if (mReady) {
            onPauseDeferred();
        }
    }

    protected void onPauseDeferred() {
    }

    // final onStop
    @Override
    protected final void onStop() {
        super.onStop();
        if (mReady) {
            onStopDeferred();
        }
    }

    protected void onStopDeferred() {
    }

    // final onDestroy
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (mReady) {
            onDestroyDeferred();
        }
        // The splash UI is released on every destroy, whether or not the activity ever became
        // ready.
        SplashProxy.impl.getUiInterface().release();
    }

    protected void onDestroyDeferred() {
    }

    // final onKeyDown
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While not ready, key presses return false and stay unconsumed; neither onKeyDownDeferred
        // nor the superclass is called.
        return mReady ? onKeyDownDeferred(keyCode, event) : false;
    }

    protected boolean onKeyDownDeferred(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
