/*
 * Relaunches themable activities after a theme change. install hooks activity lifecycle callbacks
 * and a ThemeUpdateMonitor callback on the application. Created activities that support themes are
 * tracked in a map whose flag means a refresh is due. When an update succeeds while ThemeManager's
 * pending flag is already set, every tracked activity is flagged and resumed ones are relaunched
 * at once; the rest relaunch when they next resume. Entries are removed when the activity is
 * destroyed.
 */
package com.jalnovik.module.theme.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.jalnovik.proxy.theme.ThemeUpdateMonitorCallback;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.ActivityLifecycleCallbacksObservable;
import com.tencent.component.app.BaseApplication;
import com.tencent.component.app.BaseFragmentActivity;
import com.tencent.component.app.BaseTabActivity;
import com.tencent.component.theme.skin.ThemeSupport;
import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

public class ThemePlatform
{

  /**
   * Keyed by tracked activity; true means it still has to be relaunched for a theme change.
   */
  private final HashMap<Activity, Boolean> activityThemeFlags = new HashMap();
  /**
   * 1 makes objects that do not implement ThemeSupport count as themable.
   */
  private int supportMode = 1;
  private BaseApplication application;
  public static boolean logEnabled = true;
  private static final Singleton<ThemePlatform, Context> instanceHolder = new Singleton<ThemePlatform, Context>()
  {
    {
      Zygote.class.getName();
    }

    @Override
    protected ThemePlatform create(Context context)
    {
      return new ThemePlatform(context);
    }
  };
  private final Context appContext;
  private final ThemeManager themeManager;
  private final BaseHandler mainHandler = new BaseHandler(Looper.getMainLooper());
  private final ThemeActivityCallbacks activityCallbacks = new ThemeActivityCallbacks();
  private final ThemeUpdateCallback themeUpdateCallback = new ThemeUpdateCallback();

  public static ThemePlatform getInstance(Context context)
  {
    return instanceHolder.get(context);
  }

  public ThemePlatform(Context context)
  {
    Zygote.class.getName();
    this.appContext = context.getApplicationContext();
    this.themeManager = ThemeManager.getInstance(context);
  }

  /**
   * Unregisters first so a second install does not add the same callbacks twice; errors from
   * unregistering are ignored.
   */
  public void install(BaseApplication baseApplication)
  {
    if (baseApplication == null)
      return;
    try
    {
      baseApplication.unregisterActivityLifecycleCallbacks(this.activityCallbacks);
    }
    catch (Exception e)
    {
    }
    baseApplication.registerActivityLifecycleCallbacks(this.activityCallbacks);
    try
    {
      ThemeUpdateMonitor.getInstance(baseApplication.getApplicationContext()).unregisterCallback(this.themeUpdateCallback);
    }
    catch (Exception e)
    {
      QZLog.d("ThemePlatform", e.getMessage(), e);
    }
    ThemeUpdateMonitor.getInstance(baseApplication.getApplicationContext()).registerCallback(this.themeUpdateCallback);
    this.application = baseApplication;
    if (logEnabled)
      QZLog.d("ThemePlatform", "install");
  }

  private void notifyThemeChanged()
  {
    // Every entry is flagged first; a resumed fragment or tab activity is relaunched with recreate
    // true right away.
    for (Map.Entry<Activity, Boolean> entry : this.activityThemeFlags.entrySet())
    {
      entry.setValue(true);
      Activity activity = entry.getKey();
      if (logEnabled)
        QZLog.d("ThemePlatform", "notifyThemeChanged-->" + activity.getLocalClassName());
      if ((activity instanceof BaseFragmentActivity) && (((BaseFragmentActivity)activity).isActivityResumed()))
      {
        relaunchFragmentActivity((BaseFragmentActivity)activity, true);
        continue;
      }
      if ((activity instanceof BaseTabActivity) && (((BaseTabActivity)activity).isActivityResumed()))
        relaunchTabActivity((BaseTabActivity)activity, true);
    }
  }

  private void relaunchActivity(Activity activity, boolean recreate)
  {
    if ((activity instanceof BaseFragmentActivity))
      relaunchFragmentActivity((BaseFragmentActivity)activity, recreate);
    else if ((activity instanceof BaseTabActivity))
      relaunchTabActivity((BaseTabActivity)activity, recreate);
  }

  private void relaunchFragmentActivity(BaseFragmentActivity activity, boolean recreate)
  {
    activity.relaunch(recreate);
  }

  private void relaunchTabActivity(BaseTabActivity activity, boolean recreate)
  {
    activity.relaunch(recreate);
  }

  /**
   * Recreate requests, and API levels below 11, relaunch at once; otherwise the relaunch goes to
   * the front of the main queue and runs after the current main-thread work.
   */
  private void scheduleRelaunch(final Activity activity, final boolean recreate)
  {
    if ((recreate) || (Build.VERSION.SDK_INT < 11))
    {
      relaunchActivity(activity, recreate);
      return;
    }
    this.mainHandler.postAtFrontOfQueue(new Runnable()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void run()
      {
        ThemePlatform.this.relaunchActivity(activity, recreate);
      }
    });
  }

  /**
   * ThemeSupport objects decide for themselves, other non-null objects follow supportMode, and
   * null is never themable.
   */
  private boolean supportsTheme(Object target)
  {
    if (target != null)
    {
      if ((target instanceof ThemeSupport))
        return ((ThemeSupport)target).supportTheme();
      return this.supportMode == 1;
    }
    return false;
  }

  private class ThemeUpdateCallback extends ThemeUpdateMonitorCallback
  {
    private ThemeUpdateCallback()
    {
      Zygote.class.getName();
    }

    /**
     * The first success only sets the pending flag; a success while it is set notifies activities.
     * Example: flag false, first update sets it true with no relaunch, second update relaunches.
     */
    @Override
    public void onUpdateSuccess(String themeId)
    {
      if (ThemeManager.getInstance(ThemePlatform.this.appContext).getPendingRefresh())
      {
        ThemePlatform.this.notifyThemeChanged();
        return;
      }
      ThemeManager.getInstance(ThemePlatform.this.appContext).setPendingRefresh(true);
    }
  }

  private class ThemeActivityCallbacks
    implements ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks
  {
    private ThemeActivityCallbacks()
    {
      Zygote.class.getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
      // New entries start false, so only a later theme change marks them.
      if (ThemePlatform.this.supportsTheme(activity))
        ThemePlatform.this.activityThemeFlags.put(activity, false);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
      Boolean themeChanged = ThemePlatform.this.activityThemeFlags.get(activity);
      // Untracked activities and those with no pending change are left alone.
      if ((themeChanged == null) || (!themeChanged.booleanValue()))
        return;
      if (ThemePlatform.logEnabled)
        QZLog.d("ThemePlatform", "onActivityResumed,themeChanged-->" + activity.getLocalClassName());
      // The flag is cleared before relaunching so the next resume does not relaunch again.
      ThemePlatform.this.activityThemeFlags.put(activity, false);
      ThemePlatform.this.scheduleRelaunch(activity, false);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
      // Removal keeps the map from holding destroyed activities.
      ThemePlatform.this.activityThemeFlags.remove(activity);
    }
  }

  public class SupportMode
  {
    public SupportMode()
    {
      Zygote.class.getName();
    }
  }
}
