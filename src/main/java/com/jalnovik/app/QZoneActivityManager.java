/*
 * Tracks live activities in a map keyed by class name plus hash code, and keeps the latest created
 * or resumed one in a WeakReference. register wires the single instance into the application's
 * activity, user and result callbacks, the fragment lifecycle manager and the main thread's
 * message handler. Lifecycle events then add and remove map entries, move the current activity,
 * and raise screen-on and screen-off events. Launch messages seen by the handler hook go to every
 * added interceptor. exitQZone and finishActivitiesExcept walk the map to finish activities, whose
 * entries leave the map later through onActivityDestroyed.
 */
package com.jalnovik.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.jalnovik.app.mobileqq.MobileQQSyncManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.component.app.ActivityLifecycleCallbacksObservable;
import com.tencent.component.app.BaseApplication;
import com.tencent.component.app.BaseFramentLifeCycleManager;
import com.tencent.component.app.FragmentLifecycleCallbacksObservable;
import com.tencent.component.app.iSingleProcess;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.thread.HeavyThreadPool;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.WeakValueHashMap;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
* QZoneActivityManager is singleton, manage the life cycle of the activity,
* can use it to get current activity, etc
*
*/
public class QZoneActivityManager implements ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks,
		ActivityLifecycleCallbacksObservable.ActivityResultCallbacks,
		ActivityLifecycleCallbacksObservable.ActivityUserCallbacks,
		FragmentLifecycleCallbacksObservable.FragmentLifecycleCallbacks {
	/**
	 * Created once in the static initializer near the end of the class.
	 */
	private static final QZoneActivityManager sInstance;

	/**
	 * Held weakly so that tracking does not keep the activity alive; the reference may read null
	 * after collection.
	 */
	private WeakReference<Activity> currentActivity;

	private final WeakValueHashMap activityMap;
	/**
	 * Filled through addInterceptor; this class offers no removal, so entries last as long as the
	 * singleton.
	 */
	private final ArrayList<ActivityThreadInterceptor> interceptors = new ArrayList();

	/**
	 * Called from the main-thread handler hook for each launch message, and visits interceptors in
	 * the order they were added.
	 */
	public void dispatchActivityIntent(Intent intent, ActivityInfo aInfo) {
		for (ActivityThreadInterceptor interceptor : interceptors)
			interceptor.onActivityIntent(intent, aInfo);
	}

	public void addInterceptor(ActivityThreadInterceptor interceptor) {
		interceptors.add(interceptor);
	}

	public static QZoneActivityManager getInstance() {
		return sInstance;
	}

	private QZoneActivityManager() {
		Zygote.class.getName();
		activityMap = new WeakValueHashMap();
	}

	/**
	 * A MainActivity instance with hashCode 12345 gets its class name followed by "12345", so two
	 * instances of one class get distinct keys.
	 */
	private String getActivityKey(Activity activity) {
		return activity.getClass().getName() + activity.hashCode();
	}

	public int getActivityCount() {
		return activityMap.size();
	}

	/**
	 * Also makes the activity current; an existing key is left as it is rather than overwritten.
	 */
	public synchronized void registerActivity(Activity activity) {
		currentActivity = new WeakReference(activity);
		String key = getActivityKey(activity);
		if (!(activityMap.containsKey(key)))
			activityMap.put(key, activity);
	}

	/**
	 * Replaces the reference whenever the held activity differs from the new one, including when
	 * the old one has been collected. A null argument on an existing reference stores a
	 * WeakReference to null, while a null argument with no reference yet changes nothing.
	 */
	public synchronized void setCurrentActivity(Activity activity) {
		if (null == currentActivity) {
			if (null != activity) {
				currentActivity = new WeakReference(activity);
			}
		} else {
			Activity reference = currentActivity.get();
			if ((reference != activity)) {
				currentActivity = new WeakReference(activity);
			}
		}
	}

	/**
	 * Leaves currentActivity untouched; getCurrentActivity hides a finishing activity, but
	 * getLatestActivity does not.
	 */
	public synchronized void unregisterActivity(Activity activity) {
		String key = getActivityKey(activity);
		activityMap.remove(key);
	}

	/**
	 * Sends the resume broadcast before finishing anything. The loop only calls finish, so map
	 * entries are removed later, as each activity is destroyed.
	 */
	public synchronized void exitQZone() {
		Intent intent = new Intent();
		intent.setAction("com.tencent.albummanage.backup.resume");
		Global.getContext().sendOrderedBroadcast(intent, null);
		QZLog.i("QZoneActivityManager", "[exit qzone]send broad cast to album manager resume");
		Set keys;

		keys = activityMap.keySet();
		if (null != keys){

			for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
				Object key = iterator.next();
				if (key == null) {
					continue;
				}
				Activity activity = (Activity) activityMap.get(key);
				// Skips activities that are already finishing, so finish is not called twice.
				if ((null != activity) && (!activity.isFinishing())) {
					activity.finish();
				}
			}

		}
	}

	/**
	 * Finishes every tracked activity whose exact class is not listed. A subclass of a listed
	 * class is still finished, because contains compares by identity.
	 */
	public synchronized void finishActivitiesExcept(Class<?>... exceptCls) {
		Set keys;

		keys = activityMap.keySet();
		if (null != keys) {
			for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
				Object key = iterator.next();
				if (key == null) {
					continue;
				}
				Activity activity = (Activity) activityMap.get(key);
				if ((null != activity) && (!activity.isFinishing())
						&& (!contains(exceptCls, activity.getClass()))) {
					activity.finish();
				}
			}

		}
	}

	/**
	 * A null array, an empty array or a null target returns false, so with no exceptions given
	 * every activity is finished.
	 */
	private static boolean contains(Object[] skipArray, Object target) {
		if ((skipArray != null) && (target != null))
			for (Object it : skipArray) {
				if (it == target) {
					return true;
				}
			}
		return false;
	}

	/**
	 * Returns null when nothing was recorded, when the referent was collected, or when it is
	 * finishing.
	 */
	public synchronized Activity getCurrentActivity() {
		Activity activity = null;
		if (currentActivity != null) {
			activity = currentActivity.get();
			if ((activity != null) && (activity.isFinishing())) {
				activity = null;
			}
		}
		return activity;
	}

	public synchronized Activity getLatestActivity() {
		Activity activity = null;
		if (currentActivity != null) {
			activity = currentActivity.get();
		}
		return activity;

	}

	/**
	 * Climbs getParent from the current activity to the top of its parent chain and returns that
	 * activity, or null when there is no current activity.
	 */
	public synchronized Activity getRootActivity() {
		Activity activity = getCurrentActivity();
		while (activity != null) {
			Activity parent = activity.getParent();
			if (parent != null) {
				activity = parent;
			} else {
				return activity;
			}
		}
		return null;
	}

	/**
	 * Lets the sync manager see the activity before the activity is registered and made current.
	 */
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (activity != null) {
			MobileQQSyncManager.getInstance().onCreate(activity, savedInstanceState);
			registerActivity(activity);
		}
	}

	public void onActivityStarted(Activity activity) {

	}

	public void onActivityResumed(Activity activity) {
		// Runs even for a null activity, which then stores an empty reference as
		// setCurrentActivity describes.
		setCurrentActivity(activity);
		if (activity != null) {
			MobileQQSyncManager.getInstance().onResume(activity);
			// Screen-on is raised only for activities not marked iSingleProcess, and only while
			// the app status reports background.
			if (!(activity instanceof iSingleProcess)){
				if (QZoneApplication.status.isBackground()) {
					QZoneApplication.eventNotifier.onScreenOn();
				}
			}
		}
	}

	public void onActivityPaused(Activity activity) {

	}

	public void onActivityStopped(Activity activity) {

	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		if (activity != null) {
			MobileQQSyncManager.getInstance().saveInstanceState(activity, outState);
		}
	}

	public void onActivityDestroyed(Activity activity) {
		if (activity != null) {
			unregisterActivity(activity);
		}
	}

	@Override
	public void onActivityUserInteraction(Activity activity) {

	}

	@Override
	public void onActivityUserLeaveHint(final Activity activity) {
		// Posts the screen-off event to the heavy thread pool instead of raising it on the calling
		// thread; as with screen-on, iSingleProcess activities are skipped.
		if (activity != null && !(activity instanceof iSingleProcess))
			HdAsync.with(this).then(new HdAsyncAction(HeavyThreadPool.getHeavyThreadPool()) {
				{
					Zygote.class.getName();
				}

				public HdAsyncResult call(Object result) {
					QZoneApplication.eventNotifier.onScreenOff();
					return doNext(false);
				}
			}).call();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	public void prepareIntent(Activity activity, Intent intent) {
		if (activity != null) {
			// This Android flag suppresses the user-leave hint on the activity being left, so
			// starting an activity through these methods does not trigger the screen-off path
			// above. A null activity leaves the intent unchanged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			MobileQQSyncManager.markFromMobileQQ(activity, intent);
		}
	}

	/**
	 * Has the same effect on the intent as prepareIntent.
	 */
	public void prepareIntentWithRequest(Activity activity, Intent intent, int requestCode) {
		if (activity != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			MobileQQSyncManager.markFromMobileQQ(activity, intent);
		}
	}

	/**
	 * Adds the same flag and marking as prepareIntent.
	 */
	public void prepareFragmentIntent(FragmentActivity activity, Fragment fragment, Intent intent, int requestCode){
		if(activity != null){
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			MobileQQSyncManager.markFromMobileQQ(activity,intent);
		}
	}


	@Override
	public void onFragmentAttached(Fragment fragment, Activity activity) {
		QZLog.d("QZoneActivityManager","fragment"+fragment.toString()+"attached!");
	}

	@Override
	public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {

	}

	@Override
	public void onFragmentStarted(Fragment fragment) {

	}

	@Override
	public void onFragmentResumed(Fragment fragment) {

	}

	@Override
	public void onFragmentPaused(Fragment fragment) {

	}

	@Override
	public void onFragmentStopped(Fragment fragment) {

	}

	@Override
	public void onFragmentSaveInstanceState(Fragment fragment, Bundle outState) {
		if(fragment !=null) {
			QZLog.d("QZoneActivityManager", "fragment" + fragment.toString() + "saveInstance!");
		}
	}

	@Override
	public void onFragmentDestroyed(Fragment fragment) {
		if(fragment !=null) {
			QZLog.d("QZoneActivityManager", "fragment" + fragment.toString() + "destroyed!");
		}
	}

	@Override
	public void onFragmentDetached(Fragment fragment) {

		QZLog.d("QZoneActivityManager","fragment"+fragment.toString()+"dettached!");
	}

	public void register(BaseApplication application) {
		// The activity callbacks are registered before the fragment manager and the thread hook. A
		// failing hook is only logged, and these registrations stay in place.
		application.registerActivityLifecycleCallbacks(this);
		application.registerActivityUserCallbacks(this);
		application.registerActivityResultCallbacks(this);
		BaseFramentLifeCycleManager.getInstance().registerFragmentLifecycleCallbacks(this);
		hookActivityThreadCallback((Application) application);
	}

	// Installs a callback on ActivityThread's handler to observe launch intents
	private static void hookActivityThreadCallback(Application app) {
		// Replaces any callback the handler already had rather than chaining to it, and any
		// reflection failure is caught and logged.
		try {
			Class mContextImpl = Class.forName("android.app.ContextImpl");
			Field mMainThreadField = mContextImpl.getDeclaredField("mMainThread");
			mMainThreadField.setAccessible(true);
			// Works only when the application's base context is a ContextImpl with an mMainThread
			// field.
			Object mActivityThread = mMainThreadField.get(app.getBaseContext());
			Class mActivityThreadClass = Class.forName("android.app.ActivityThread");
			Field mHField = mActivityThreadClass.getDeclaredField("mH");
			mHField.setAccessible(true);
			Handler mH = (Handler) mHField.get(mActivityThread);
			Field mCallbackField = Handler.class.getDeclaredField("mCallback");
			mCallbackField.setAccessible(true);
			mCallbackField.set(mH, new ActivityIntentCallback());
		} catch (Exception e) {
			LogUtil.e("QZoneActivityManager", "initActivityThreadCallback error!" + Log.getStackTraceString(e));
		}
	}

	static {
		// Runs once when the class is initialized, so getInstance returns the same object every
		// time.
		sInstance = new QZoneActivityManager();
	}

	/**
	 * Reads the intent and activity info from each launch record and hands them to the singleton's
	 * interceptors.
	 */
	private static class ActivityIntentCallback implements Handler.Callback {
		private static Field intentField = null;
		private static Field activityInfoField = null;

		static {
			// If the record class or either field is missing, the exception is swallowed and at
			// least one field stays null, which makes handleMessage skip the dispatch.
			try {
				Class clazz = Class.forName("android.app.ActivityThread$ActivityClientRecord");
				if (null != clazz) {
					intentField = clazz.getDeclaredField("intent");
					intentField.setAccessible(true);
					activityInfoField = clazz.getDeclaredField("activityInfo");
					activityInfoField.setAccessible(true);
				}
			} catch (Exception e) {
			}
		}

		private ActivityIntentCallback() {
			Zygote.class.getName();
		}

		/**
		 * Always returns false, so the Handler still runs its own handleMessage for every message
		 * after this callback.
		 */
		public boolean handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
					// LAUNCH_ACTIVITY
					case 100:
						if ((intentField != null) && (activityInfoField != null)) {
							Object activityClientRecord = msg.obj;
							try {
								// The record is read before the framework handles the message, so
								// interceptors see the intent before the activity is created.
								Intent intent = (Intent) intentField.get(activityClientRecord);
								ActivityInfo aInfo = (ActivityInfo) activityInfoField.get(activityClientRecord);
								QZoneActivityManager.getInstance().dispatchActivityIntent(intent, aInfo);
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						break;
				}
			}

			return false;
		}
	}

	/**
	 * Implementations receive the launch intent and the target activity info once they are added
	 * through addInterceptor.
	 */
	public static abstract interface ActivityThreadInterceptor {
		public abstract void onActivityIntent(Intent intent, ActivityInfo activityInfo);
	}
}
