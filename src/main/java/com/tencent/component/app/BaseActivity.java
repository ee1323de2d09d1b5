package com.tencent.component.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.component.app.util.MTAHelper;
import com.tencent.component.utils.handler.BaseHandler;

/**
 * Plain activity base: reports each lifecycle step to the BaseApplication, as BaseFragmentActivity
 * does.
 */
public class BaseActivity extends Activity implements IBaseActivity {

    private final BaseHandler mMainHandler = new BaseHandler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) getApplication()).dispatchActivityCreatedInner(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((BaseApplication) getApplication()).dispatchActivityStartedInner(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MTAHelper.getInstance(getApplicationContext()).onResume(this);
        ((BaseApplication) getApplication()).dispatchActivityResumedInner(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MTAHelper.getInstance(getApplicationContext()).onPause(this);
        ((BaseApplication) getApplication()).dispatchActivityPausedInner(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ((BaseApplication) getApplication()).dispatchActivityStoppedInner(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BaseApplication) getApplication()).dispatchActivityDestroyedInner(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((BaseApplication) getApplication()).dispatchActivitySaveInstanceStateInner(this, outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((BaseApplication) getApplication()).dispatchActivityResultInner(this, requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ((BaseApplication) getApplication()).dispatchActivityUserInteractionInner(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((BaseApplication) getApplication()).dispatchActivityUserLeaveHintInner(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ((BaseApplication) getApplication()).dispatchActivityContentChangedInner(this);
    }

    @Override
    public final void postToUiThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Override
    public final void postToUiThreadDelayed(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public final boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
