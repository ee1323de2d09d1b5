/*
 * Support-library fragment base that logs each lifecycle callback with its class name and forwards
 * it to the BaseFramentLifeCycleManager singleton. It also offers helpers for posting work to the
 * main thread, checking the current thread, reading the screen size and showing a toast.
 * onAttach(Activity) stores the Application and dispatches unconditionally. Every later callback
 * forwards only when that Application is non-null, so dispatching depends on onAttach(Activity)
 * having run first.
 */
package com.tencent.component.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.component.annotation.Public;
import com.tencent.component.app.BaseFramentLifeCycleManager;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;

@Public
public class BaseFragment extends Fragment {
    private Thread mMainThread;
    private BaseHandler mMainHandler;
    private Application mApplication;

    /**
     * The constructor captures the main thread and a BaseHandler on the main looper, so the
     * posting helpers and isMainThread() work even before the fragment is attached.
     */
    public BaseFragment() {
        mMainThread = Looper.getMainLooper().getThread();
        mMainHandler = new BaseHandler(Looper.getMainLooper());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This Application reference is the value the other callbacks check before dispatching to
        // the lifecycle manager.
        mApplication = activity.getApplication();

        LogUtil.d("Trace Activity", "onAttach:" + this.getClass().getName());
        BaseFramentLifeCycleManager.getInstance().dispatchFragmentAttachedInner(this, activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("Trace Activity", "onCreate:" + this.getClass().getName());
        if (null != mApplication) {
            BaseFramentLifeCycleManager.getInstance().dispatchFragmentCreatedInner(this, savedInstanceState);
        }      
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.d("Trace Activity", "onViewCreated:" + this.getClass().getName());
        if (null != mApplication) {
            BaseFramentLifeCycleManager.getInstance().dispatchFragmentViewCreatedInner(this, view, savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.d("Trace Activity", "onStart:" + this.getClass().getName());
        if (null != mApplication) {
            BaseFramentLifeCycleManager.getInstance().dispatchFragmentStartedInner(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("Trace Activity", "onResume:" + this.getClass().getName());
        if (null != mApplication) {
            BaseFramentLifeCycleManager.getInstance().dispatchFragmentResumedInner(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtil.d("Trace Activity", "onPause:" + this.getClass().getName());
        if (null != mApplication) {
            BaseFramentLifeCycleManager.getInstance().dispatchFragmentPausedInner(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.d("Trace Activity", "onStop:" + this.getClass().getName());
        if (null != mApplication) {
            BaseFramentLifeCycleManager.getInstance().dispatchFragmentStoppedInner(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LogUtil.d("Trace Activity", "onSaveInstanceState:" + this.getClass().getName());
        if (null != mApplication) {
            BaseFramentLifeCycleManager.getInstance().dispatchFragmentSaveInstanceStateInner(this, outState);
        }
    }

    @Public
    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.d("Trace Activity", "onDestroy:" + this.getClass().getName());
        if (null != mApplication) {
            BaseFramentLifeCycleManager.getInstance().dispatchFragmentDestroyedInner(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LogUtil.d("Trace Activity", "onDetach:" + this.getClass().getName());
        if (null != mApplication) {
            BaseFramentLifeCycleManager.getInstance().dispatchFragmentDetachedInner(this);
        }
    }

    /**
     * Same as post(): both enqueue on the main-looper handler, so the runnable runs later on the
     * main thread even when called from it.
     */
    @Public
    public final void postToUiThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Public
    public final void post(Runnable r) {
        mMainHandler.post(r);
    }

    @Public
    public final void postDelayed(Runnable r, long delayMillis) {
        mMainHandler.postDelayed(r, delayMillis);
    }

    /**
     * Compares thread identity against the main thread captured in the constructor.
     */
    @Public
    public final boolean isMainThread() {
        return (mMainThread == Thread.currentThread());
    }

    /**
     * Requires the fragment to be attached, since getActivity() is dereferenced directly; the
     * result is the default display's width in pixels.
     */
    @Public
    protected int getScreenWidth() {
        return ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Same attachment requirement as getScreenWidth(), returning the default display's height.
     */
    @Public
    protected int getScreenHeight() {
        return ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }
    
    /**
     * The toast defaults to the bottom, horizontally centred.
     */
    public void showNotifyMessage(int resId) {
        showNotifyMessage(resId, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showNotifyMessage(CharSequence text) {
        showNotifyMessage(text, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showNotifyMessage(int resId, int gravity) {
        // A resource id of 0 is treated as no text and passes null on instead of calling
        // getString.
        CharSequence text = resId != 0 ? getString(resId) : null;
        showNotifyMessage(text, gravity);
    }

    public void showNotifyMessage(CharSequence text, int gravity) {
        Activity context = getActivity();
        // Skips the toast when detached (no activity) or when the activity is finishing, so no
        // toast is shown for a screen that is going away.
        if (context != null && !context.isFinishing()) {
            ToastUtils.show(0, context, text, gravity);
        }
    }    
}
