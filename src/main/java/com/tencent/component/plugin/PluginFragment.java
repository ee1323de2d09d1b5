package com.tencent.component.plugin;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.Bundle;

/**
 * Screen of a plugin, shown by PluginHostActivity. The host passes the activity's input and
 * back events first to the fragment; a handler returning true consumes the event.
 */
public class PluginFragment extends BaseFragment {

    /**
     * Creates the named fragment (or the plugin's default one) through the plugin's context, so
     * its class comes from the plugin's class loader.
     */
    static PluginFragment instantiate(Plugin plugin, String name, Bundle args) {
        if (plugin == null) {
            return null;
        }
        String fragment = TextUtils.isEmpty(name) ? plugin.getFragment() : name;
        return TextUtils.isEmpty(fragment) ? null
                : (PluginFragment) Fragment.instantiate(plugin.getContext(), fragment, args);
    }

    /** True to hand the back event to the parent activity. */
    public boolean deliverBackEventToParent() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onUserInteraction() {
    }

    public void onUserLeaveHint() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return false;
    }
}
