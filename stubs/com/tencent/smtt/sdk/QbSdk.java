/*
 * Stand-in for the outside web kernel's com.tencent.smtt.sdk.QbSdk. There is no X5 core here:
 * pages run in the system web view, so init answers at once that the X5 view is not in use.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static int getTbsVersion(Context context) {
        return 0;
    }

    public static void setTbsLogClient(TbsLogClient client) {
    }
}
