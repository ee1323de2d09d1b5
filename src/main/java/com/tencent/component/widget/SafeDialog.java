package com.tencent.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

/**
 * Dialog whose show and dismiss swallow the window errors of an activity that is finishing or
 * gone (bad token, view not attached).
 */
public class SafeDialog extends Dialog {

    public SafeDialog(Context context) {
        super(context);
    }

    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (RuntimeException e) {
            Log.w("SafeDialog", "show failed", e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (RuntimeException e) {
            Log.w("SafeDialog", "dismiss failed", e);
        }
    }
}
