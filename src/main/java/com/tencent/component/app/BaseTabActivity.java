/*
 * Base tab host activity that forwards most framework lifecycle and interaction callbacks, after
 * super runs, to the matching BaseApplication dispatch method, and keeps started, resumed and
 * destroyed flags for callers. Resume and pause are also reported to MTAHelper. A relaunch either
 * uses the platform recreate() or restarts by hand with the saved state stored in the restart
 * intent. onCreate reads that state back as its saved instance state, and onPostCreate restores it
 * because the framework supplies none. The class also posts work to the main looper and can swap
 * in custom Resources with a theme built from them.
 */
package com.tencent.component.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;

import com.tencent.component.app.util.MTAHelper;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

public class BaseTabActivity extends TabActivity
  implements IBaseActivity
{
  /**
   * Intent extra key that relaunch writes saved state under and retrieveRelaunchSavedState reads
   * and clears.
   */
  private static final String SAVED_RECREATE_TAG = BaseFragmentActivity.class.getName() + ":recreate_state";
  private int mRelaunchFlexibleEnterAnim;
  private int mRelaunchFlexibleExitAnim;
  private Bundle mSavedInstanceState;
  private Resources mResources;
  private Resources.Theme mTheme;
  private Thread mMainThread;
  /**
   * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
   * them.
   */
  public BaseHandler mMainHandler;
  private boolean mResumed;
  private boolean mStarted;
  private boolean mDestroyed;

  public BaseTabActivity()
  {
    Zygote.class.getName();
    this.mMainThread = Looper.getMainLooper().getThread();
    this.mMainHandler = new BaseHandler(Looper.getMainLooper());
    this.mResumed = false;
    this.mStarted = false;
    this.mDestroyed = false;
  }

  protected void onCreate(Bundle bundle)
  {
    // savedState is what super.onCreate and the listeners receive: the framework bundle if
    // present, otherwise any state left in the intent by relaunch, otherwise null.
    Bundle savedState = bundle;
    try
    {
      // Falls back to the state carried over by relaunch()
      this.mSavedInstanceState = bundle != null ? bundle : retrieveRelaunchSavedState();
      if (bundle == null)
        savedState = this.mSavedInstanceState;
      super.onCreate(savedState);
    }
    catch (Throwable e)
    {
      // Any Throwable from reading the intent or from super.onCreate is logged and creation is
      // retried with no state, so the activity still comes up; the dispatch below still passes
      // savedState, possibly the bundle that failed.
      super.onCreate(null);
      LogUtil.e("BaseTabActivity", "onCreate ac occur:" + e.toString());
    }
    ((BaseApplication)getApplication()).dispatchActivityCreatedInner(this, savedState);
  }

  protected void onPostCreate(Bundle bundle)
  {
    Bundle savedState = bundle;
    // Android calls onRestoreInstanceState only when it supplied a bundle itself, so state
    // recovered from a relaunch intent is restored here by hand; when a framework bundle exists
    // nothing extra happens.
    if (bundle == null)
    {
      savedState = this.mSavedInstanceState;
      if (savedState != null)
        onRestoreInstanceState(savedState);
    }
    super.onPostCreate(savedState);
  }

  protected void onResume()
  {
    super.onResume();
    MTAHelper.getInstance(getApplicationContext()).onResume(this);
    this.mResumed = true;
    ((BaseApplication)getApplication()).dispatchActivityResumedInner(this);
  }

  protected void onStart()
  {
    super.onStart();
    this.mStarted = true;
    ((BaseApplication)getApplication()).dispatchActivityStartedInner(this);
  }

  protected void onPause()
  {
    super.onPause();
    MTAHelper.getInstance(getApplicationContext()).onPause(this);
    this.mResumed = false;
    ((BaseApplication)getApplication()).dispatchActivityPausedInner(this);
  }

  protected void onStop()
  {
    super.onStop();
    // Clears mResumed as well as mStarted, so after onStop both read false whatever onPause did.
    this.mResumed = false;
    this.mStarted = false;
    ((BaseApplication)getApplication()).dispatchActivityStoppedInner(this);
  }

  protected void onDestroy()
  {
    super.onDestroy();
    this.mDestroyed = true;
    ((BaseApplication)getApplication()).dispatchActivityDestroyedInner(this);
  }

  protected void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    ((BaseApplication)getApplication()).dispatchActivitySaveInstanceStateInner(this, bundle);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    ((BaseApplication)getApplication()).dispatchActivityResultInner(this, requestCode, resultCode, intent);
  }

  public void onUserInteraction()
  {
    super.onUserInteraction();
    ((BaseApplication)getApplication()).dispatchActivityUserInteractionInner(this);
  }

  protected void onUserLeaveHint()
  {
    super.onUserLeaveHint();
    ((BaseApplication)getApplication()).dispatchActivityUserLeaveHintInner(this);
  }

  public void onContentChanged()
  {
    super.onContentChanged();
    ((BaseApplication)getApplication()).dispatchActivityContentChangedInner(this);
  }

  public final void postToUiThread(Runnable runnable)
  {
    this.mMainHandler.post(runnable);
  }

  public final void postToUiThreadDelayed(Runnable runnable, long delayMillis)
  {
    this.mMainHandler.postDelayed(runnable, delayMillis);
  }

  public final void removeCallbacks(Runnable runnable)
  {
    this.mMainHandler.removeCallbacks(runnable);
  }

  public final boolean isMainThread()
  {
    return this.mMainThread == Thread.currentThread();
  }

  public final boolean isActivityResumed()
  {
    return this.mResumed;
  }

  public final boolean isActivityStarted()
  {
    return this.mStarted;
  }

  public final boolean isActivityDestroyed()
  {
    return this.mDestroyed;
  }

  public boolean isFinishing()
  {
    // Also true once onDestroy has run, so callers treat a destroyed activity as finishing.
    return (super.isFinishing()) || (isActivityDestroyed());
  }

  private Window getRootWindow()
  {
    Activity activity = this;
    while (activity.getParent() != null)
      activity = activity.getParent();
    return activity.getWindow();
  }

  public boolean relaunch()
  {
    // Animates only when called while the activity is resumed.
    return relaunch(isActivityResumed());
  }

  @SuppressLint({"NewApi"})
  public boolean relaunch(boolean withAnim)
  {
    // Only a top-level activity relaunches; one with a parent gets false and nothing happens.
    if (getParent() == null)
    {
      if (!isMainThread())
        throw new IllegalStateException("Must be called from main thread");
      // recreate() exists only from API 11, so older versions, and any animated relaunch, restart
      // by hand: save state into the intent, finish, start the same intent, then set the
      // transition.
      if ((withAnim) || (Build.VERSION.SDK_INT < 11))
      {
        // Saved state travels in the intent and is picked up again in onCreate
        Bundle savedState = new Bundle();
        onSaveInstanceState(savedState);
        Intent intent = getIntent();
        intent.putExtra(SAVED_RECREATE_TAG, savedState);
        finish();
        startActivity(intent);
        int enterAnim = 0;
        int exitAnim = 0;
        if (withAnim)
        {
          enterAnim = this.mRelaunchFlexibleEnterAnim;
          exitAnim = this.mRelaunchFlexibleExitAnim;
        }
        // With withAnim false both ids are 0, which overridePendingTransition treats as no
        // animation; the stored ids are also 0 until setRelaunchFlexibleAnim is called.
        overridePendingTransition(enterAnim, exitAnim);
      }
      else
      {
        super.recreate();
      }
      return true;
    }
    return false;
  }

  public void setRelaunchFlexibleAnim(int enterAnim, int exitAnim)
  {
    this.mRelaunchFlexibleEnterAnim = enterAnim;
    this.mRelaunchFlexibleExitAnim = exitAnim;
  }

  public Bundle getSavedInstanceState()
  {
    return this.mSavedInstanceState;
  }

  private Bundle retrieveRelaunchSavedState()
  {
    Intent intent = getIntent();
    Bundle savedState;
    if (intent == null)
    {
      savedState = null;
    }
    else
    {
      savedState = intent.getBundleExtra(SAVED_RECREATE_TAG);
      // Removing the extra makes relaunch state one-shot: a later read of the same intent gets
      // null instead of stale state.
      intent.removeExtra(SAVED_RECREATE_TAG);
    }
    return savedState;
  }

  public void showNotifyMessage(int resId)
  {
    showNotifyMessage(resId, 81);
  }

  public void showNotifyMessage(CharSequence message)
  {
    showNotifyMessage(message, 81);
  }

  /**
   * A resId of 0 is passed on as a null message instead of being looked up.
   */
  public void showNotifyMessage(int resId, int gravity)
  {
    CharSequence message;
    if (resId == 0)
      message = null;
    else
      message = getString(resId);
    showNotifyMessage(message, gravity);
  }

  public void showNotifyMessage(CharSequence message, int gravity)
  {
    ToastUtils.show(0, this, message, gravity);
  }

  public void setResources(Resources resources)
  {
    // The cached theme was built from the old Resources, so it is dropped only when the instance
    // actually changes; setting the same one keeps it.
    if (this.mResources != resources)
    {
      this.mResources = resources;
      this.mTheme = null;
    }
  }

  public Resources getResources()
  {
    Resources resources;
    if (this.mResources != null)
      resources = this.mResources;
    else
      resources = super.getResources();
    // Every returned Resources, custom or framework, goes through BaseApplication.checkFontScale
    // on each call.
    BaseApplication.checkFontScale(resources);
    return resources;
  }

  public Resources.Theme getTheme()
  {
    Resources.Theme theme = this.mTheme;
    Resources resources = this.mResources;
    // Builds the theme lazily from the custom Resources, copies the framework theme's attributes
    // into it and caches it until setResources swaps Resources; with no custom Resources the
    // framework theme is returned and nothing is cached.
    if ((theme == null) && (resources != null))
    {
      theme = resources.newTheme();
      Resources.Theme superTheme = super.getTheme();
      if (superTheme != null)
        theme.setTo(superTheme);
      this.mTheme = theme;
    }
    if (theme == null)
      theme = super.getTheme();
    return theme;
  }
}
