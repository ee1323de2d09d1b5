/*
 * Process-wide registry that fans fragment events out to listeners, reached through the shared
 * instance from getInstance. It keeps two independent lists: lifecycle listeners receive attach,
 * create, start, resume, pause, stop, save-state, destroy and detach events, while view listeners
 * receive only view creation. Registering or unregistering changes a list under that list's own
 * monitor. Every dispatch method takes an array copy under the lock and then calls the listeners
 * outside it, so listener code never runs while the lock is held.
 */
package com.tencent.component.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class BaseFramentLifeCycleManager implements FragmentLifecycleCallbacksObservable
{
  /**
   * Shared instance returned by getInstance; the public constructor still allows separate
   * instances, each with its own lists.
   */
  private static final BaseFramentLifeCycleManager sFragmentMgr = new BaseFramentLifeCycleManager();
  /**
   * Guarded by its own monitor. ArrayList keeps duplicates, so a listener added twice is called
   * twice per event, and one remove drops only one copy.
   */
  private final ArrayList<FragmentLifecycleCallbacks> mFragmentLifecycleCallbacks = new ArrayList();
  /**
   * Separate list with a separate lock, read only by dispatchFragmentViewCreatedInner.
   */
  private final ArrayList<FragmentViewCallbacks> mFragmentViewCallbacks = new ArrayList();

  public BaseFramentLifeCycleManager()
  {
    Zygote.class.getName();
  }

  public static BaseFramentLifeCycleManager getInstance()
  {
    return sFragmentMgr;
  }

  public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks)
  {
    synchronized (this.mFragmentLifecycleCallbacks)
    {
      this.mFragmentLifecycleCallbacks.add(callbacks);
      return;
    }
  }

  public void unregisterFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks)
  {
    synchronized (this.mFragmentLifecycleCallbacks)
    {
      this.mFragmentLifecycleCallbacks.remove(callbacks);
      return;
    }
  }

  /**
   * Copies the list under the lock so dispatch can run listeners without holding it; a listener
   * that registers or unregisters during a dispatch only affects later events. Returns null, not
   * an empty array, when nothing is registered, and every dispatch method checks for that.
   */
  private Object[] collectFragmentLifecycleCallbacks()
  {
    Object[] callbacks = null;
    synchronized (this.mFragmentLifecycleCallbacks)
    {
      if (this.mFragmentLifecycleCallbacks.size() > 0)
        callbacks = this.mFragmentLifecycleCallbacks.toArray();
      return callbacks;
    }
  }

  public void registerFragmentViewCallbacks(FragmentViewCallbacks callbacks)
  {
    synchronized (this.mFragmentViewCallbacks)
    {
      this.mFragmentViewCallbacks.add(callbacks);
      return;
    }
  }

  public void unregisterFragmentViewCallbacks(FragmentViewCallbacks callbacks)
  {
    synchronized (this.mFragmentViewCallbacks)
    {
      this.mFragmentViewCallbacks.remove(callbacks);
      return;
    }
  }

  /**
   * Same snapshot rule as collectFragmentLifecycleCallbacks, applied to the view-callback list.
   */
  private Object[] collectFragmentViewCallbacks()
  {
    Object[] callbacks = null;
    synchronized (this.mFragmentViewCallbacks)
    {
      if (this.mFragmentViewCallbacks.size() > 0)
        callbacks = this.mFragmentViewCallbacks.toArray();
      return callbacks;
    }
  }

  /**
   * Calls listeners in registration order on the caller's thread; an exception from one listener
   * ends the loop and reaches the caller, so later listeners miss that event.
   */
  public void dispatchFragmentAttachedInner(Fragment fragment, Activity activity)
  {
    Object[] callbacks = collectFragmentLifecycleCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentLifecycleCallbacks)callbacks[i]).onFragmentAttached(fragment, activity);
  }

  public void dispatchFragmentCreatedInner(Fragment fragment, Bundle bundle)
  {
    Object[] callbacks = collectFragmentLifecycleCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentLifecycleCallbacks)callbacks[i]).onFragmentCreated(fragment, bundle);
  }

  public void dispatchFragmentStartedInner(Fragment fragment)
  {
    Object[] callbacks = collectFragmentLifecycleCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentLifecycleCallbacks)callbacks[i]).onFragmentStarted(fragment);
  }

  public void dispatchFragmentResumedInner(Fragment fragment)
  {
    Object[] callbacks = collectFragmentLifecycleCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentLifecycleCallbacks)callbacks[i]).onFragmentResumed(fragment);
  }

  public void dispatchFragmentPausedInner(Fragment fragment)
  {
    Object[] callbacks = collectFragmentLifecycleCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentLifecycleCallbacks)callbacks[i]).onFragmentPaused(fragment);
  }

  public void dispatchFragmentStoppedInner(Fragment fragment)
  {
    Object[] callbacks = collectFragmentLifecycleCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentLifecycleCallbacks)callbacks[i]).onFragmentStopped(fragment);
  }

  public void dispatchFragmentSaveInstanceStateInner(Fragment fragment, Bundle bundle)
  {
    Object[] callbacks = collectFragmentLifecycleCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentLifecycleCallbacks)callbacks[i]).onFragmentSaveInstanceState(fragment, bundle);
  }

  public void dispatchFragmentDestroyedInner(Fragment fragment)
  {
    Object[] callbacks = collectFragmentLifecycleCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentLifecycleCallbacks)callbacks[i]).onFragmentDestroyed(fragment);
  }

  public void dispatchFragmentDetachedInner(Fragment fragment)
  {
    Object[] callbacks = collectFragmentLifecycleCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentLifecycleCallbacks)callbacks[i]).onFragmentDetached(fragment);
  }

  /**
   * The only dispatch fed from the view-callback list; lifecycle listeners never see view
   * creation.
   */
  public void dispatchFragmentViewCreatedInner(Fragment fragment, View view, Bundle bundle)
  {
    Object[] callbacks = collectFragmentViewCallbacks();
    if (callbacks != null)
      for (int i = 0; i < callbacks.length; i++)
        ((FragmentViewCallbacks)callbacks[i]).onFragmentViewCreated(fragment, view, bundle);
  }
}
