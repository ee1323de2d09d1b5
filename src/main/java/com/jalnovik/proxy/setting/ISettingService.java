/*
 * Declares two methods, each of which builds an intent for a given context.
 */
package com.jalnovik.proxy.setting;

import android.content.Context;
import android.content.Intent;

public interface ISettingService {
    Intent getSettingIntent(Context context);

    Intent getSettingActivityIntent(Context context);
}
