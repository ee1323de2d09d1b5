/*
 * Declares two methods that open a settings screen from a context with a bundle; one also takes a
 * boolean.
 */
package com.jalnovik.proxy.setting;

import android.content.Context;
import android.os.Bundle;

public interface ISettingUI {
    void openSettingActivity(Context context, Bundle bundle);

    void openSettingActivityWithFlag(Context context, Bundle bundle, boolean z);
}
