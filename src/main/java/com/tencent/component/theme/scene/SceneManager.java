/*
 * Keeps scenes keyed by integer id, saves the chosen id in shared preferences, and applies the
 * current scene to the foreground activity's window. getInstance lazily builds one instance,
 * registering the normal and night scenes and restoring the saved id. After install hooks
 * lifecycle callbacks, each resume applies the current scene and records the activity; pause, stop
 * and destroy clear that record. setScene stores and saves the id, then reapplies the scene to the
 * recorded activity on the main thread.
 */
package com.tencent.component.theme.scene;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;

import com.tencent.component.app.ActivityLifecycleCallbacksObservable;
import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.preference.PreferenceManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理应用的场景，通过调用setScene来切换场景，调用{@link #install(android.app.Application)}安装到应用中
 * 生效。默认情况下，系统在进入App时自动应用上次退出App之前使用的场景。
 *
 */
public class SceneManager {

    /**
     * 默认场景id
     */
    public static final int SCENE_NORMAL = 1;
    /**
     * 夜间场景id
     */
    public static final int SCENE_NIGHT = 2;

    /**
     * CURRENT_SCENE is the key for the saved scene id; PREFERENCE_NAME, the class name plus
     * "_scene", names the preferences opened through PreferenceManager.
     */
    private static final String CURRENT_SCENE = "current_scene";
    private static final String PREFERENCE_NAME = SceneManager.class.getName() + "_scene";

    private static volatile SceneManager sInstance;
    /**
     * Supplies a handler bound to the main looper, used to move scene application onto the UI
     * thread when setScene runs on another thread.
     */
    private static final Singleton<BaseHandler, Void> sMainHandler = new Singleton<BaseHandler, Void>() {
        @Override
        protected BaseHandler create(Void aVoid) {
            return new BaseHandler(Looper.getMainLooper());
        }
    };

    /**
     * No-op scene returned by getScene when the current id has no entry, for example after
     * removeScene or when a restored id was never registered, so callers never get null.
     */
    private static final Scene EMPTY_SCENE = new Scene() {
        @Override
        public void apply(Window window) {
        }
    };

    private final ConcurrentHashMap<Integer, Scene> mSceneMap = new ConcurrentHashMap<>();
    private final Context mContext;

    private int mCurrentSceneId = SCENE_NORMAL;
    /**
     * Activity whose window last received the scene on resume; null once it has paused, stopped or
     * been destroyed.
     */
    private Activity mActiveActivity;

    private SceneManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initScenes();
    }

    private void initScenes() {
        // Registers the built-in scenes, then loads the saved id; a saved id of 5 with no scene 5
        // registered makes getScene return the no-op scene until one is added.
        mSceneMap.put(SCENE_NORMAL, new NormalScene(SCENE_NORMAL));
        mSceneMap.put(SCENE_NIGHT, new NightScene(SCENE_NIGHT));

        mCurrentSceneId = restoreScene(mCurrentSceneId);
    }

    /**
     * 得到当前场景
     *
     * @return 当前场景
     */
    public Scene getScene() {
        Scene scene = mSceneMap.get(mCurrentSceneId);
        return scene != null ? scene : EMPTY_SCENE;
    }

    /**
     * 切换到指定的场景
     *
     * @param sceneId 场景id
     */
    public void setScene(int sceneId) {
        // Choosing the id already current does nothing: nothing is saved or reapplied. An
        // unregistered id is still saved and then yields the no-op scene.
        if (mCurrentSceneId != sceneId) {
            synchronized (this) {
                mCurrentSceneId = sceneId;
                saveScene(sceneId);
            }
            onSceneChanged();
        }
    }

    /**
     * 添加场景到Manager中
     *
     * @param sceneId 场景id
     * @param scene   场景
     * @return 原场景
     */
    public Scene addScene(int sceneId, Scene scene) {
        // Returns the scene previously under sceneId, or null. Replacing the current id's scene
        // reaches the window only on the next resume or setScene.
        synchronized (mSceneMap) {
            return mSceneMap.put(sceneId, scene);
        }
    }

    /**
     * 根据id移除场景
     *
     * @param sceneId 场景id
     * @return 原场景
     */
    public Scene removeScene(int sceneId) {
        // Removing the current id leaves getScene returning the no-op scene, while the window
        // keeps the settings last applied.
        synchronized (mSceneMap) {
            return mSceneMap.remove(sceneId);
        }
    }

    /**
     * 安装SceneManager到application生命周期中，这样当切换到ActivityA时，就会应用当前场景
     *
     * @param application {@link Application}，强制要求用application
     */
    public void install(Application application) {
        installApplication(application);
    }

    @SuppressLint("NewApi")
    private boolean installApplication(Application application) {
        boolean result = false;
        // API 14 and later offer lifecycle callbacks on Application itself; earlier versions rely
        // on the application implementing ActivityLifecycleCallbacksObservable, with the same
        // mapping of events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Resume is the only event that applies the scene, so each activity picks up
                    // the current scene whenever it returns to the foreground.
                    activityActive(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    activityInactive(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityInactive(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activityInactive(activity);
                }
            });
            result = true;
        } else {
            if (application instanceof ActivityLifecycleCallbacksObservable) {
                ActivityLifecycleCallbacksObservable observable = (ActivityLifecycleCallbacksObservable) application;
                observable.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksObservable.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        activityActive(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        activityInactive(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        activityInactive(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activityInactive(activity);
                    }
                });
                result = true;
            }
        }
        return result;
    }

    private void activityActive(Activity activity) {
        getScene().apply(activity.getWindow());
        mActiveActivity = activity;
    }

    private void activityInactive(Activity activity) {
        // Clears the record only for the recorded activity. When A starts B, A pauses, B resumes,
        // then A stops; A's stop arrives after B is recorded, and this check keeps B active.
        if (mActiveActivity == activity) {
            mActiveActivity = null;
        }
    }

    private void onSceneChanged() {
        // Window attributes are changed on the main thread: there the scene is applied at once,
        // elsewhere a task is posted to the main looper.
        if (isMainThread()) {
            if (mActiveActivity != null) {
                getScene().apply(mActiveActivity.getWindow());
            }
        } else {
            sMainHandler.get(null).post(new Runnable() {
                @Override
                public void run() {
                    // Reads the active activity and scene when the task runs, so it uses whichever
                    // activity is active then, and does nothing if none is.
                    if (mActiveActivity != null) {
                        getScene().apply(mActiveActivity.getWindow());
                    }
                }
            });
        }
    }

    private int restoreScene(int defaultSceneId) {
        return getPreference().getInt(CURRENT_SCENE, defaultSceneId);
    }

    private void saveScene(int sceneId) {
        getPreference().edit().putInt(CURRENT_SCENE, sceneId).commit();
    }

    private SharedPreferences getPreference() {
        return PreferenceManager.getGlobalPreference(mContext, PREFERENCE_NAME);
    }

    private static boolean isMainThread() {
        Thread curThread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        return curThread == mainThread;
    }

    public static SceneManager getInstance(Context context) {
        // Double-checked locking on the volatile sInstance: the unlocked read serves later calls
        // and the locked re-check builds one instance; only the first caller's context is used.
        if (sInstance != null)
            return sInstance;
        else {
            synchronized (SceneManager.class) {
                if (sInstance == null)
                    sInstance = new SceneManager(context);
                return sInstance;
            }
        }
    }

}
