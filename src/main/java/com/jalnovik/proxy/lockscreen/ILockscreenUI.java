package com.jalnovik.proxy.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ILockscreenUI {
      void bindActivity(Activity activity);

    /**
     * Shows the lockscreen with the given icon URL, content and extra intent.
     */
    void showLockscreen(Context context, int tag, int jumptype, String iconUrl, String content, Intent extra);
}
