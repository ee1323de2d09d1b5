/*
 * A FragmentActivity base that reports lifecycle, result, user-interaction and content events to
 * BaseApplication's dispatch methods and keeps its own started, resumed and destroyed flags. A
 * GestureDetector installed in onCreate watches every touch and turns a fast, mostly horizontal
 * swipe to the right into onBackPressed. Views marked with disableCloseGesture(View) switch that
 * swipe off while they are being touched. relaunch() can save state into the launch intent,
 * finish, and start again; onCreate pulls the bundle back out and onPostCreate replays it. The
 * class also provides replaceable Resources and Theme, main-thread posting, and fragment helpers
 * that commit with state loss allowed.
 */
package com.tencent.component.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;

import com.syteria.R;
import com.tencent.component.app.common.SafeIntent;
import com.tencent.component.app.util.MTAHelper;
import com.tencent.component.app.util.SyncAccountMgr;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

import java.lang.reflect.Field;

public class BaseFragmentActivity extends FragmentActivity implements IBaseActivity {
	private static final String TAG = BaseFragmentActivity.class.getSimpleName();
	/**
	 * Minimum horizontal travel, in pixels, between the down and up events of a closing fling.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	/**
	 * Static and mutable, so setSwipeVelocityThreshold changes it for every instance in the
	 * process.
	 */
	private static int SWIPE_VELOCITY_THRESHOLD = 100;

	/**
	 * Intent extra key under which relaunch() stores the saved bundle and
	 * retrieveRelaunchSavedState() reads it back.
	 */
	private static final String SAVED_RECREATE_TAG = BaseFragmentActivity.class.getName() + ":recreate_state";

    /**
     * Holds either the system-supplied bundle or the one recovered from a relaunch intent;
     * getSavedInstanceState exposes it and onPostCreate replays it.
     */
    private Bundle mSavedInstanceState;

	private Thread mMainThread;

	private BaseHandler mMainHandler;

    private boolean mResumed;

    private boolean mStarted;

    private boolean mDestroyed;

    /**
     * While true, dispatchTouchEvent skips the gesture detector and onFling skips its slide-out
     * animation override.
     */
    private boolean mDisableCloseGesture;
    
    /**
     * Enter and exit animation resources used by relaunch(true); both stay 0 until
     * setRelaunchFlexibleAnim is called.
     */
    private int mRelaunchFlexibleEnterAnim;

    private int mRelaunchFlexibleExitAnim;

    /**
     * When non-null, it replaces the application resources in getResources and seeds the lazily
     * built mTheme.
     */
    protected Resources mResources;

    private Theme mTheme;
    
	protected boolean isSingleProcess() {
		return false;
	}

	public BaseFragmentActivity() {
		Zygote.class.getName();
		mMainThread = Looper.getMainLooper().getThread();
		mMainHandler = new BaseHandler(Looper.getMainLooper());
        mResumed = false;
        mStarted = false;
        mDestroyed = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // After relaunch() the new instance gets a null bundle from the system, so the state is
	    // taken from the intent extra. For example, relaunch stores bundle B under
	    // SAVED_RECREATE_TAG, this instance receives null here, and mSavedInstanceState becomes B.
	    mSavedInstanceState = savedInstanceState != null ? savedInstanceState : retrieveRelaunchSavedState();

	    if (savedInstanceState == null) {
	        // The substitution happens before super.onCreate so that FragmentActivity restores its
	        // fragments from the relaunch bundle just as it would from a system bundle.
	        savedInstanceState = mSavedInstanceState;
	    }
		super.onCreate(savedInstanceState);

		((BaseApplication)getApplication()).dispatchActivityCreatedInner(this, savedInstanceState);

		// Created after super.onCreate, so a detector set through setGestureDetector before this
		// point is overwritten by the default right-swipe listener.
		gestureDetector = new GestureDetector(onGestureListener);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// The framework calls onRestoreInstanceState only when it supplied the bundle itself, so
		// relaunch state is replayed by hand here, before super.onPostCreate, keeping the usual
		// restore-then-post-create order.
		if (savedInstanceState == null) {
	        savedInstanceState = mSavedInstanceState;
	        if (savedInstanceState != null) {
	            onRestoreInstanceState(savedInstanceState);
	        }
		}

	    super.onPostCreate(savedInstanceState);
	}


	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Set in onResumeFragments rather than onResume, so isActivityResumed turns true only
		// after the attached fragments have been resumed as well.
		mResumed = true;
		((BaseApplication)getApplication()).dispatchActivityResumedInner(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mStarted = true;
		((BaseApplication)getApplication()).dispatchActivityStartedInner(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;

		// MTAHelper is told about pause here and about resume in onResume, independently of the
		// BaseApplication dispatch.
		MTAHelper.getInstance(getApplicationContext()).onPause(this);
		((BaseApplication)getApplication()).dispatchActivityPausedInner(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MTAHelper.getInstance(getApplicationContext()).onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both flags are cleared again here, so a stop without a matching pause still leaves them
		// false.
		mResumed = false;
		mStarted = false;
		((BaseApplication)getApplication()).dispatchActivityStoppedInner(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		
		// Drops any queued mEnableGesture so it cannot run after the activity is destroyed.
		removeEnableGesture();
		
		((BaseApplication)getApplication()).dispatchActivityDestroyedInner(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		((BaseApplication)getApplication()).dispatchActivitySaveInstanceStateInner(this, outState);
	}

	protected GestureDetector gestureDetector;


	public void setSwipeVelocityThreshold(int velocity) {
		if (velocity > 0) {
			SWIPE_VELOCITY_THRESHOLD = velocity;
		}
	}

	public void startActivityFromViewFragment(Fragment fragment, Intent intent, int requestCode) {
		// A request code of -1 means no result is wanted, so the call skips the range check and
		// the fragment routing.
		if (requestCode == -1) {
			super.startActivityForResult(intent, -1);
			return;
		}

		// Codes above 80 are rejected.
		if (requestCode > 80) {
			throw new IllegalArgumentException("Can only use lower 80 for requestCode");
		}
		// The support library packs the fragment's pending-result index above the lower 16 bits,
		// which is what its onActivityResult decodes to hand the code back to this fragment.
		super.startActivityFromFragment(fragment, intent, requestCode);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((BaseApplication)getApplication()).dispatchActivityResultInner(this, requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ((BaseApplication)getApplication()).dispatchActivityUserInteractionInner(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((BaseApplication)getApplication()).dispatchActivityUserLeaveHintInner(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ((BaseApplication)getApplication()).dispatchActivityContentChangedInner(this);
    }

    @Override
    public Intent getIntent() {
    	// Each call wraps the framework intent in a new SafeIntent, so callers never receive the
    	// raw Intent from this method.
    	return new SafeIntent(super.getIntent());
    }

	/**
	 * Re-enables the close gesture 500 ms after a touch on a marked view disabled it, in case no
	 * UP or CANCEL arrives. It also clears isPosting so that a later touch can schedule it again.
	 */
	Runnable mEnableGesture = new Runnable() {
		{
			Zygote.class.getName();
		}

		@Override
		public void run() {
			enableCloseGesture();
			isPosting = false;
		}
	};
	
	/**
	 * True while mEnableGesture is queued; it keeps repeated MOVE events from queueing more
	 * copies.
	 */
	boolean isPosting;
	
	private void postEnableGesture() {
		if(!isPosting) {
			// Only the first DOWN or MOVE in a window schedules the run, so re-enabling happens
			// about 500 ms after that event, not after the last one; the next MOVE then disables
			// the gesture again.
			mMainHandler.postDelayed(mEnableGesture, 500);
			isPosting = true;
		}
	}
	
	private void removeEnableGesture() {
		removeCallbacks(mEnableGesture);
		isPosting = false;
	}
	
	private View.OnTouchListener mCloseGestureListener = new View.OnTouchListener() {
		{
			Zygote.class.getName();
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// getAction() keeps the pointer-index bits, so multi-touch actions such as
			// ACTION_POINTER_DOWN match no case and leave the flag unchanged.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
				case MotionEvent.ACTION_MOVE : {
					postEnableGesture();
					disableCloseGesture();
					break;
				}
				case MotionEvent.ACTION_UP :
				case MotionEvent.ACTION_CANCEL : {
					enableCloseGesture();
					removeEnableGesture();
					break;
				}
			}
			// Returns false so the touched view still handles the event in its normal way.
			return false;
		}
	};

    /**
     * View has no public getter for its touch listener, so reflection reads View.mListenerInfo and
     * then ListenerInfo.mOnTouchListener. An existing listener is chained behind the close-gesture
     * listener; otherwise the close-gesture listener is installed alone. A reflection failure is
     * printed and leaves the view unchanged.
     */
    public void disableCloseGesture(View view){
    	Object wrapListener = null;
        try
        {
            Field field = View.class.getDeclaredField("mListenerInfo");
            field.setAccessible(true);
            Object obj = field.get(view);
            // mListenerInfo stays null until the view has had some listener set, and in that case
            // there is no touch listener to keep.
            if (obj != null)
            {
                field = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnTouchListener");
                field.setAccessible(true);
                wrapListener = (OnTouchListener) field.get(obj);
            }

            if (wrapListener != null) {
            	view.setOnTouchListener(new CloseGestureWrapper((OnTouchListener) wrapListener));
            } else {
            	view.setOnTouchListener(mCloseGestureListener);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private class CloseGestureWrapper implements View.OnTouchListener {
    	private OnTouchListener mListener;
    	
    	public CloseGestureWrapper(OnTouchListener listener) {
    		Zygote.class.getName();
    		mListener = listener;
    	}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// The close-gesture bookkeeping always runs first, and its result is ignored; the
			// wrapped listener's return value decides whether the event is consumed.
			mCloseGestureListener.onTouch(view, event);
			if (mListener != null) {
				return mListener.onTouch(view, event);
			}
			return false;
		}
    }

	public void disableCloseGesture() {
		// Only sets the flag; the touch listener above toggles it during touches on marked views.
		mDisableCloseGesture = true;
	}

	public void enableCloseGesture() {
		mDisableCloseGesture = false;
	}

	        
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			if(!mDisableCloseGesture){
				if(gestureDetector != null) {
					// The detector sees each event before normal dispatch, but its result is
					// ignored, so a fling never stops the event from reaching the views.
					gestureDetector.onTouchEvent(event);
				}
			}
			return super.dispatchTouchEvent(event);
		} catch (Exception e) {
			// An exception during dispatch finishes the activity and reports the event as
			// unhandled instead of letting it propagate.
			finish();
			LogUtil.w("QZoneDetailActivity", "dispatchTouchEvent:", e);
		}
		return false;
    }

	
    /**
    * 设置滑动事件处理的Listener
    */
   public void setGestureDetector(GestureDetector.OnGestureListener listener){
	   // A null listener is ignored, so the current detector stays in place.
	   if(listener != null){
		   gestureDetector = new GestureDetector(listener);
	   }
   }

    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
		{
			Zygote.class.getName();
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent event) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			// With no down event the distance cannot be measured. Example: from (10,200) to
			// (250,230) gives diffX 240 and diffY 30; 240*0.25=60 > 30 and 240 > 100, so the fling
			// closes the activity if velocityX also exceeds the threshold. A leftward or mostly
			// vertical fling returns false.
			if (e1 == null || e2 == null) {
				return false;
			}
			float diffY = e2.getY() - e1.getY();
			float diffX = e2.getX() - e1.getX();
			if (Math.abs(diffX) * 0.25 > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffX > 0) {
					// The swipe does nothing for an activity that is already finishing or is
					// embedded in a TabActivity.
					if (!BaseFragmentActivity.this.isFinishing() && !(BaseFragmentActivity.this.getParent() instanceof TabActivity)) {
						onBackPressed();

						if (!mDisableCloseGesture) {
							// The slide-out animation is applied only while the close gesture is
							// not disabled at this moment.
							overridePendingTransition(R.anim.qz_comm_stack_pop, R.anim.qz_comm_slide_out_to_right);
						}
						
						result = true;
					}
				}
			}
			return result;
		}

		@Override
		public boolean onDown(MotionEvent event) {
			return false;
		}    	
    };

	///////////////////////////////////
	//
	// 处理非UI线程投递过来的事件
	//
	///////////////////////////////////

	@Override
	public final void postToUiThread(Runnable runnable) {
		// Both posting methods go through the main-looper handler created in the constructor, so
		// they are callable from any thread.
		mMainHandler.post(runnable);
	}

	@Override
	public final void postToUiThreadDelayed(Runnable runnable, long delay) {
		mMainHandler.postDelayed(runnable, delay);
	}
	
	public final void removeCallbacks(Runnable run) {
		mMainHandler.removeCallbacks(run);
	}

	@Override
	public final boolean isMainThread() {
		return mMainThread == Thread.currentThread();
	}

	public final boolean isActivityResumed() {
		return mResumed;
	}

	public final boolean isActivityStarted() {
		return mStarted;
	}

	public final boolean isActivityDestroyed() {
		return mDestroyed;
	}

	@Override
	public boolean isFinishing() {
		// A destroyed activity also counts as finishing, so callers checking isFinishing, such as
		// the fling handler, bail out after onDestroy.
		return super.isFinishing() || isActivityDestroyed();
	}	
	
	public final BaseHandler getMainHandler() {
		return mMainHandler;
	}
	
	private Window getRootWindow() {
		Activity current = this;
		// Climbs getParent() to the top-level activity, so an embedded child gets its host's
		// window.
		while(current.getParent() != null) {
			current = current.getParent();
		}
		
		return current.getWindow();
	}
	
	public boolean relaunch() {
		// The custom relaunch animations play only when the activity is currently resumed.
		return relaunch(isActivityResumed());
	}
	
    @SuppressLint("NewApi")
    public boolean relaunch(boolean restartAnim) {
        boolean handled = false;
        Activity parent = getParent();
        // Only a top-level activity is relaunched; an embedded child returns false and nothing
        // happens.
        if (parent == null) {
            if (!isMainThread()) {
                throw new IllegalStateException("Must be called from main thread");
            }

            // This path runs with an animation, or on API levels below 11, which lack recreate().
            // State is saved into a fresh bundle and carried in the intent extra, the activity is
            // finished and started again, and the new instance reads the bundle in onCreate.
            if (restartAnim || (Build.VERSION.SDK_INT < 11)) {
                Bundle savedState = new Bundle();
                onSaveInstanceState(savedState);
                Intent intent = getIntent();
                intent.putExtra(SAVED_RECREATE_TAG, savedState);
                finish();
                startActivity(intent);
                // With restartAnim false, which on this path happens only below API 11, both
                // values are 0 and no transition animation is played.
                overridePendingTransition((restartAnim ? mRelaunchFlexibleEnterAnim : 0), (restartAnim ? mRelaunchFlexibleExitAnim : 0));
            } else {
                // Framework recreation carries its own saved state, so the intent extra is not
                // used on this path.
                super.recreate();
            }
            
            handled = true;
        }

        return handled;
    }

	
    /**
     * 设置Activity切换动画
     */
    public void setRelaunchFlexibleAnim(final int enter, final int exit) {
        mRelaunchFlexibleEnterAnim = enter;
        mRelaunchFlexibleExitAnim = exit;
    }

    /**
     * Get the saved instance state in {@link #onCreate}
     *
     * @return Saved bundle
     */
    public Bundle getSavedInstanceState() {
        return mSavedInstanceState;
    }

    private Bundle retrieveRelaunchSavedState() {
        Bundle savedInstanceState = null;
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // The bundle is read and then removed from the intent obtained here; any throwable
                // is swallowed and gives null, so onCreate treats the start as fresh.
                Bundle relaunchState = intent.getBundleExtra(SAVED_RECREATE_TAG);
                intent.removeExtra(SAVED_RECREATE_TAG);
                savedInstanceState = relaunchState;
            } catch (Throwable e) {
                // Do nothing.
            }
        }
        return savedInstanceState;
    }

    public void showNotifyMessage(int messageResid) {
        showNotifyMessage(messageResid, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showNotifyMessage(final CharSequence message) {
        showNotifyMessage(message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showNotifyMessage(final int messageResid, int gravity) {
        final CharSequence message = messageResid == 0 ? null : getString(messageResid);
        showNotifyMessage(message, gravity);
    }

    public void showNotifyMessage(final CharSequence message, int gravity) {
		// Unlike the fragment version, there is no finishing check, so the toast is shown even
		// while the activity is closing.
		ToastUtils.show(0, this, message, gravity);
    }
    
    
    public void setResources(Resources res) {
        // Compares by identity; new resources drop the cached theme so that getTheme rebuilds it
        // from them.
        if (mResources != res) {
            mResources = res;
            mTheme = null;
        }
    }
    
    @Override
    public Resources getResources() {
        // Without custom resources it falls back to the application context's resources rather
        // than the activity's own; checkFontScale runs on every call.
        Resources res = mResources != null ? mResources : getApplicationContext().getResources();
        BaseApplication.checkFontScale(res);
        return res;
    }
    
    @Override
    public Theme getTheme() {
        Theme theme = mTheme;
        Resources res = mResources;
        // A custom theme is built only when custom resources are set: a new theme from mResources
        // copies the activity's normal theme and is cached. Without mResources the method defers
        // to super.getTheme().
        if (theme == null && res != null){
            if (theme == null){
                theme = res.newTheme();
                Theme baseTheme = super.getTheme();
                if (baseTheme != null) {
                    theme.setTo(baseTheme);
                }
                mTheme = theme;
            }
        }
        return theme == null ? super.getTheme() : theme;
    }


    public void addFragment(int contentId, Fragment fragment) {
        // commitAllowingStateLoss lets these helpers commit even after onSaveInstanceState, at the
        // risk that the change is missing after a restore; the commit runs asynchronously.
        getSupportFragmentManager().beginTransaction().add(contentId, fragment).commitAllowingStateLoss();
    }

    public void addFragment(int contentId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(contentId, fragment, tag).commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    public void replaceFragment(int contentId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(contentId, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void replaceFragment(int contentId, Fragment fragment, int backStackShownFragmentId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A value of 0 means no back-stack entry. Otherwise the entry is named after the class of
        // the fragment currently in that container, so pressing back reverses the replace; if no
        // fragment is found, none is added.
        if (backStackShownFragmentId != 0) {
            Fragment backStackFrag = getSupportFragmentManager().findFragmentById(backStackShownFragmentId);
            if (backStackFrag != null) {
                fragmentTransaction.addToBackStack(backStackFrag.getClass().getName());
            }
        }
        fragmentTransaction.replace(contentId, fragment);

        fragmentTransaction.commitAllowingStateLoss();
    }

    public void replaceFragment(int contentId, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(contentId, fragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void replaceCurrentScreen(Fragment newFrag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, newFrag, newFrag.getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
        // Forces the replace to finish synchronously, unlike the other helpers, so the new
        // fragment is in place when this method returns.
        getSupportFragmentManager().executePendingTransactions();
    }

	protected Fragment newFragment(String className, Bundle args) {
		return Fragment.instantiate(getApplicationContext(), className, args);
	}

	public BaseFragment findFragmentById(int id) {
		FragmentManager mgr = getSupportFragmentManager();
		BaseFragment ret = null;
		if (mgr != null) {
			// The cast requires the container to hold a BaseFragment or nothing; any other
			// fragment type makes it throw.
			ret = (BaseFragment) mgr.findFragmentById(id);
		}
		return ret;
	}

    /**
     * Reuses a fragment already registered under the tag, or else instantiates class c with the
     * intent's extras. It returns null for a null intent, an empty tag, a missing manager or any
     * throwable, including a failed cast.
     */
    public BaseFragment startActivityFragment(int contentId, Class<? extends Fragment> c, String tag, Intent intent) {
		BaseFragment fragment = null;
		if (intent == null) {
			return fragment;
		}
		if (TextUtils.isEmpty(tag)) {
			return fragment;
		}
		FragmentManager manager = getSupportFragmentManager();
		if (manager == null) {
			return fragment;
		}
		try {
			fragment = (BaseFragment) manager.findFragmentByTag(tag);
			if (fragment == null) {
				fragment = (BaseFragment) newFragment(c.getName(), intent.getExtras());
			}
			if (fragment == null) { // 仍然为空
				finish();
			}

			// Arguments are reset to the intent's extras for both reused and newly created
			// fragments before the replace.
			fragment.setArguments(intent.getExtras());
			replaceFragment(contentId, fragment, tag);
		} catch (Throwable e) {
			fragment = null;
		}

		return fragment;
	}
    
	public static abstract class KeyEventListener{
		public KeyEventListener() {
			Zygote.class.getName();
		}

		public abstract void onPreProcessKeyEvent(KeyEvent event);
	}
	
    /**
     * Holds a single listener; setting a new one replaces the old, and null disables
     * pre-processing.
     */
    KeyEventListener keyEventListener = null;
    public void setKeyEventListener(KeyEventListener l) {
    	this.keyEventListener = l;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent) {
    	
    	if(keyEventListener != null) {
    		// The listener sees every key event before normal dispatch but cannot consume it,
    		// since the result always comes from super.
    		keyEventListener.onPreProcessKeyEvent(keyevent);
    	}
    	return super.dispatchKeyEvent(keyevent);
    }
 
    @Override
    public void startActivity(Intent intent) {
        // Each start path passes the intent to SyncAccountMgr before the framework starts the
        // activity.
        SyncAccountMgr.setIfFromMobileQQ(this, intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        SyncAccountMgr.setIfFromMobileQQ(this, intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        SyncAccountMgr.setIfFromMobileQQ(this, intent);
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

}
