package com.tencent.component.app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.component.app.BaseActivity;

/**
 * A screenless activity that leads the user through a flow of actions (other activities), each
 * started for result under its action code. How an action ended picks the callback:
 * RESULT_OK calls onActionFinish, RESULT_CANCELED onActionBack, any other result onActionResult.
 * The task itself ends with finish (RESULT_OK), back (RESULT_CANCELED) or result
 * (RESULT_FIRST_USER), each returning its data to the caller.
 */
public abstract class UITaskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            onInitData(getIntent());
            onFirstAction();
        } else {
            onRestoreData(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveData(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onActionFinish(requestCode, data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            onActionBack(requestCode, data);
        } else {
            onActionResult(requestCode, data);
        }
    }

    /** Reads the task's input, on first start only. */
    protected void onInitData(Intent data) {
    }

    protected void onSaveData(Bundle outState) {
    }

    protected void onRestoreData(Bundle savedInstanceState) {
    }

    /** Starts the first action. */
    protected abstract void onFirstAction();

    protected void onActionFinish(int actionCode, Intent data) {
    }

    protected void onActionBack(int actionCode, Intent data) {
    }

    protected void onActionResult(int actionCode, Intent data) {
    }

    protected void startAction(Class<?> action, int actionCode, Intent data) {
        Intent intent = data != null ? new Intent(data) : new Intent();
        intent.setClass(this, action);
        startActivityForResult(intent, actionCode);
    }

    protected void finish(Intent data) {
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    protected void back(Intent data) {
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    protected void result(Intent data) {
        setResult(Activity.RESULT_FIRST_USER, data);
        finish();
    }
}
