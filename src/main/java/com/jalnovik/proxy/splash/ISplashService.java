package com.jalnovik.proxy.splash;

/**
 * Service side of the splash module; the proxy hands out whichever implementation is loaded.
 */
public interface ISplashService {
    void preload();

    boolean isReady();

    /**
     * The meaning of the returned delay is defined by each implementation.
     */
    long computeDelay(long begin, long main_delay_time, boolean isPrishOnly);

    void setSkippable(boolean skippable);

    void onHide();

    void onShow();

    void onPause();

    void onDestroy();

    void setEnabled(boolean enabled);

    void setSplashType(int type);

    void release();
}
