/*
 * A support-library fragment base that logs every lifecycle callback under the "Trace Activity"
 * tag and forwards it to the BaseFramentLifeCycleManager singleton. It also offers main-thread
 * posting and toast helpers. onAttach records the hosting activity's Application, and every later
 * callback forwards only while that reference is non-null, so forwarding starts once the fragment
 * has been attached. The constructor binds the handler to the main looper, so posting works from
 * any thread and even before attachment.
 */
package com.tencent.component.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.component.annotation.Public;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

@Public
public class BaseFragment extends Fragment {
	/**
	 * Assigned only in onAttach and never cleared here; every callback after onAttach checks it
	 * before forwarding to the manager.
	 */
	private Application mApplication;

	/**
	 * Captured from the main looper rather than the constructing thread, so isMainThread stays
	 * correct whichever thread built the fragment.
	 */
	private Thread mMainThread;

	private BaseHandler mMainHandler;

	public BaseFragment() {
		Zygote.class.getName();
		mMainThread = Looper.getMainLooper().getThread();
		mMainHandler = new BaseHandler(Looper.getMainLooper());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mApplication = activity.getApplication();
		LogUtil.d("Trace Activity", "onAttach:" + getClass().getName());
		// Forwarded without the mApplication check used by the later callbacks, because the field
		// has just been set from this activity.
		BaseFramentLifeCycleManager.getInstance().dispatchFragmentAttachedInner(this, activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("Trace Activity", "onCreate:" + getClass().getName());
		// A null mApplication means onAttach has not run on this instance, so the manager is not
		// told about a fragment it never saw attached.
		if (mApplication != null) {
			BaseFramentLifeCycleManager.getInstance().dispatchFragmentCreatedInner(this, savedInstanceState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.d("Trace Activity", "onViewCreated:" + getClass().getName());
		if (mApplication != null) {
			BaseFramentLifeCycleManager.getInstance().dispatchFragmentViewCreatedInner(this, view, savedInstanceState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d("Trace Activity", "onStart:" + getClass().getName());
		if (mApplication != null) {
			BaseFramentLifeCycleManager.getInstance().dispatchFragmentStartedInner(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("Trace Activity", "onResume:" + getClass().getName());
		if (mApplication != null) {
			BaseFramentLifeCycleManager.getInstance().dispatchFragmentResumedInner(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d("Trace Activity", "onPause:" + getClass().getName());
		if (mApplication != null) {
			BaseFramentLifeCycleManager.getInstance().dispatchFragmentPausedInner(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d("Trace Activity", "onStop:" + getClass().getName());
		if (mApplication != null) {
			BaseFramentLifeCycleManager.getInstance().dispatchFragmentStoppedInner(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.d("Trace Activity", "onSaveInstanceState:" + getClass().getName());
		if (mApplication != null) {
			BaseFramentLifeCycleManager.getInstance().dispatchFragmentSaveInstanceStateInner(this, outState);
		}
	}

	@Override
	@Public
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("Trace Activity", "onDestroy:" + getClass().getName());
		if (mApplication != null) {
			BaseFramentLifeCycleManager.getInstance().dispatchFragmentDestroyedInner(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.d("Trace Activity", "onDetach:" + getClass().getName());
		if (mApplication != null) {
			BaseFramentLifeCycleManager.getInstance().dispatchFragmentDetachedInner(this);
		}
	}

	@Public
	public final void postToUiThread(Runnable runnable) {
		// Queues the runnable behind messages already on the main looper, even when called from
		// the main thread; post() and postToUiThread() behave identically.
		mMainHandler.post(runnable);
	}

	@Public
	public final void post(Runnable run){
		mMainHandler.post(run);
	}


	@Public
	public final void postDelayed(Runnable run, long delayMillis) {
		mMainHandler.postDelayed(run, delayMillis);
	}

	@Public
	public final boolean isMainThread(){
		// Compares references with the main looper's thread, so it is true only when called on the
		// UI thread.
		return mMainThread == Thread.currentThread();
	}

	public final void removeCallbacks(Runnable run) {
		// Removes only pending posts of this exact Runnable instance that were queued through this
		// fragment's handler.
		mMainHandler.removeCallbacks(run);
	}

    public final void postToUiThreadDelayed(Runnable runnable, long delay) {
		mMainHandler.postDelayed(runnable, delay);
	}

	public Handler getHandler(){
		return this.mMainHandler;
	}

    protected int getScreenWidth() {
        // Valid only while attached, since getActivity() returns null otherwise; the value is the
        // default display's width in pixels.
        return ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    protected int getScreenHeight() {
        return ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public void showNotifyMessage(int messageResid) {
        showNotifyMessage(messageResid, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showNotifyMessage(final CharSequence message) {
        showNotifyMessage(message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showNotifyMessage(final int messageResid, int gravity) {
        // Resource id 0 becomes a null message instead of being passed to getString, where it
        // would not resolve to a string.
        final CharSequence message = messageResid == 0 ? null : getString(messageResid);
        showNotifyMessage(message, gravity);
    }

    public void showNotifyMessage(final CharSequence message, int gravity) {
        final Activity activity = getActivity();
        // Drops the message when the fragment is detached or its activity is finishing, so a toast
        // requested late is not shown over a closing screen.
        if (activity != null && !activity.isFinishing()) {
        	ToastUtils.show(0, activity, message, gravity);
        }
    }

}
