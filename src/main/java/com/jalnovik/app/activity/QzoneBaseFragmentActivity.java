/*
 * Reports onStart, onStop and onResume to the splash service after each base call; on resume it
 * also sets the status bar to dark mode whenever the theme service is not enabled.
 */
package com.jalnovik.app.activity;

import com.jalnovik.proxy.splash.SplashProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.tencent.component.app.BaseFragmentActivity;
import com.tencent.component.widget.titlebar.ImmersiveTitleBar;

import dalvik.system.Zygote;

public class QzoneBaseFragmentActivity extends BaseFragmentActivity {
    public QzoneBaseFragmentActivity() {
        Zygote.class.getName();
    }

    protected void onStart() {
        super.onStart();
        SplashProxy.impl.getServiceInterface().onActivityStart();
    }

    protected void onStop() {
        super.onStop();
        SplashProxy.impl.getServiceInterface().onActivityStop();
    }

    protected void onResume() {
        super.onResume();
        SplashProxy.impl.getServiceInterface().onActivityResume();
        // With themes enabled, the status bar is left as it is.
        if (!ThemeProxy.impl.getServiceInterface().isEnabled()) ImmersiveTitleBar.setStatusBarDarkMode(true, this);
    }
}
