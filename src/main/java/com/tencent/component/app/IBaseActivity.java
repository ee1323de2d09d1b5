package com.tencent.component.app;

/**
 * What the library's base activities offer for running code on the UI thread.
 */
public interface IBaseActivity {
    void postToUiThread(Runnable runnable);

    void postToUiThreadDelayed(Runnable runnable, long delayMillis);

    boolean isMainThread();
}
