package com.tencent.component.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Application-wide dialogs shown over whichever activity is in front, by id, as Activity's own
 * managed dialogs are. A dialog asked for while no activity is resumed is shown when one resumes;
 * dialogs of a destroyed activity are dropped with it. Calls from other threads run on the main
 * thread.
 */
public abstract class DialogManager {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<Dialog> mDialogs = new SparseArray<Dialog>();
    private final SparseArray<Activity> mOwners = new SparseArray<Activity>();
    private final SparseArray<Bundle> mPending = new SparseArray<Bundle>();
    private Activity mResumedActivity;

    public DialogManager(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mResumedActivity = activity;
                SparseArray<Bundle> pending = mPending.clone();
                mPending.clear();
                for (int i = 0; i < pending.size(); i++) {
                    show(pending.keyAt(i), pending.valueAt(i));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mResumedActivity == activity) {
                    mResumedActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (int i = mOwners.size() - 1; i >= 0; i--) {
                    if (mOwners.valueAt(i) == activity) {
                        remove(mOwners.keyAt(i));
                    }
                }
            }
        });
    }

    /** Builds the dialog for id over the activity; null shows nothing. */
    protected abstract Dialog onCreateDialog(Activity activity, int id, Bundle args);

    public void showDialog(int id) {
        showDialog(id, null);
    }

    public void showDialog(final int id, final Bundle args) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(id, args);
            }
        });
    }

    /** Hides the dialog but keeps it for the next showDialog. */
    public void dismissDialog(final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mPending.remove(id);
                Dialog dialog = mDialogs.get(id);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void removeDialog(final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                mPending.remove(id);
                remove(id);
            }
        });
    }

    private void show(int id, Bundle args) {
        Activity activity = mResumedActivity;
        if (activity == null || activity.isFinishing()) {
            mPending.put(id, args);
            return;
        }
        Dialog dialog = mDialogs.get(id);
        if (dialog == null || mOwners.get(id) != activity) {
            remove(id);
            dialog = onCreateDialog(activity, id, args);
            if (dialog == null) {
                return;
            }
            mDialogs.put(id, dialog);
            mOwners.put(id, activity);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void remove(int id) {
        Dialog dialog = mDialogs.get(id);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        mDialogs.remove(id);
        mOwners.remove(id);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
