/*
 * Hosts a single fragment named by intent extras inside a common container layout, and finishes
 * itself when no fragment can be created. A fresh launch reads the fragment class name, its
 * arguments and a visibility flag from the intent, while a restore adds nothing. An extra can
 * force a fresh launch by discarding the saved bundle before the base onCreate sees it.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syteria.R;
import com.tencent.component.app.BaseFragment;

import dalvik.system.Zygote;

public class QzoneFragmentActivity extends QZoneBaseActivity {
    private static final String CLASS_NAME = QzoneFragmentActivity.class.getName();
    public static final String EXTRA_FRAGMENT = CLASS_NAME + "_input_fragment";
    public static final String EXTRA_FRAGMENT_ARGS = CLASS_NAME + "_input_fragment_args";
    public static final String EXTRA_FRAGMENT_VISIBLE = CLASS_NAME + "_input_fragment_visible";
    public static final String EXTRA_IGNORE_SAVED_STATE = CLASS_NAME + "_input_ignore_saved_state";
    private static final int CONTAINER_ID = R.id.container;
    private static final String FRAGMENT_TAG = CLASS_NAME + "_fragment";

    public QzoneFragmentActivity() {
        Zygote.class.getName();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Nulling the bundle makes both the base class and initFragment treat this as a first
        // launch.
        if (shouldIgnoreSavedState()) {
            savedInstanceState = null;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qz_activity_common_fragment);
        if (!initFragment(savedInstanceState)) {
            finish();
        }
    }

    private boolean initFragment(Bundle savedInstanceState) {
        boolean result = true;
        // With saved state nothing is added and the result stays true.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String inputFragment = intent != null ? intent.getStringExtra(EXTRA_FRAGMENT) : null;
            Bundle inputFragmentArguments = intent != null ? intent.getBundleExtra(EXTRA_FRAGMENT_ARGS) : null;
            // Visibility defaults to true, including when there is no intent.
            boolean inputFragmentVisible = intent != null ? intent.getBooleanExtra(EXTRA_FRAGMENT_VISIBLE, true) : true;
            if (TextUtils.isEmpty(inputFragment)) {
                result = false;
            } else {
                BaseFragment fragment = null;
                try {
                    // Any Throwable from instantiation or the cast leaves fragment null, which
                    // yields false and finishes the activity.
                    fragment = (BaseFragment) BaseFragment.instantiate(this, inputFragment,
                                    inputFragmentArguments);
                } catch (Throwable ignored) {
                }
                if (fragment == null) {
                    result = false;
                } else if (inputFragmentVisible) {
                    addFragment(CONTAINER_ID, fragment, FRAGMENT_TAG);
                } else {
                    addFragment(fragment, FRAGMENT_TAG);
                }
            }
        }
        return result;
    }

    private boolean shouldIgnoreSavedState() {
        Intent intent = getIntent();
        return (intent != null) && (intent.getBooleanExtra(EXTRA_IGNORE_SAVED_STATE, false));
    }
}
