package com.tencent.component.app.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts UI tasks and ends the actions they run. An action (or task) that finishes returns
 * RESULT_OK with its data, one that goes back returns RESULT_CANCELED; see UITaskActivity.
 */
public final class UITaskManager {

    private UITaskManager() {
    }

    public static Intent generateIntent(Context context, Class<? extends UITaskActivity> task, Intent data) {
        Intent intent = data != null ? new Intent(data) : new Intent();
        intent.setClass(context, task);
        return intent;
    }

    public static void startForResult(Activity activity, Class<? extends UITaskActivity> task, Intent data, int requestCode) {
        activity.startActivityForResult(generateIntent(activity, task, data), requestCode);
    }

    public static void finishAction(Activity action, Intent data) {
        action.setResult(Activity.RESULT_OK, data);
        action.finish();
    }

    public static void backAction(Activity action, Intent data) {
        action.setResult(Activity.RESULT_CANCELED, data);
        action.finish();
    }
}
