package com.jalnovik.proxy.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ILockscreenUI {
      void bindActivity(Activity activity);

    /**
     * Shows the push text over the keyguard; the intent opens the push target.
     */
    void showLockscreen(Context context, int notifyId, int pushType, String content, String url, Intent intent);
}
