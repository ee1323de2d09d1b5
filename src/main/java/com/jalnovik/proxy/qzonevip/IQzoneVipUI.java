/*
 * Declares one UI operation: opening an activity from a context with an intent.
 */
package com.jalnovik.proxy.qzonevip;

import android.content.Context;
import android.content.Intent;

public interface IQzoneVipUI {
    void openVipActivity(Context context, Intent intent);
}
