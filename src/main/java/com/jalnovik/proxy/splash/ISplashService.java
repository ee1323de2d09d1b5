package com.jalnovik.proxy.splash;

/**
 * Service side of the splash module; the proxy hands out whichever implementation is loaded.
 */
public interface ISplashService {
    /**
     * Sets up the splash service, which fetches the start screens after login, and claims the
     * splash for this launch so no second one is started over it.
     */
    void initSplash();

    void loadSplash();

    void saveSplashItem(boolean firstPaused);

    /**
     * How long the splash screen stays, in ms, from the launch time and the fast-login start time.
     */
    long getSplashShowTime(long launchTime, long fastLoginTime, boolean fromLaunch);

    /**
     * The splash screen is gone: a later return to the foreground may show a splash again.
     */
    void onDestroy();

    void onActivityStart();

    void onActivityStop();

    void onActivityResume();

    void setShowSplash(boolean show);

    void setSkipSplash(boolean skip);

    void onConfigUpdated();

    void hideSplash(int reason);
}
