package com.jalnovik.proxy.splash;

import android.content.Context;
import android.view.View;

/**
 * UI side of the splash module: the splash view follows the pause and resume of its screen and is
 * released when that screen ends.
 */
public interface ISplashUI {
    void onResume();

    void onPause();

    void release();

    /**
     * The view of the splash unit for now, or null when there is none to show.
     */
    View getSplashView(Context context);
}
