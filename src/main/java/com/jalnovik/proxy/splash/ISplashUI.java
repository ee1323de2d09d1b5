package com.jalnovik.proxy.splash;

/**
 * UI side of the splash module: the splash view follows the pause and resume of its screen and is
 * released when that screen ends.
 */
public interface ISplashUI {
    void onResume();

    void onPause();

    void release();
}
