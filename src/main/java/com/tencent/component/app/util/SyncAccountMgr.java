package com.tencent.component.app.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Carries the "launched from mobile QQ" mark of an activity on to the activities it starts.
 */
public class SyncAccountMgr {

    public static final String KEY_MQQ_FLAG = "mqqflag";

    private SyncAccountMgr() {
    }

    public static void setIfFromMobileQQ(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }
        Intent current = activity.getIntent();
        if (current != null && current.getIntExtra(KEY_MQQ_FLAG, 0) == 1) {
            intent.putExtra(KEY_MQQ_FLAG, 1);
        }
    }
}
