package com.jalnovik.proxy.splash;

/**
 * UI actions for the splash screen, paired with ISplashService.
 */
public interface ISplashUI {
    void hideSplash();

    void showSplash();

    void onSplashClick();
}
