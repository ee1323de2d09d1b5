/*
 * Declares getLaunchIntent, which DefaultModule answers with an Intent for its fixed activity.
 */
package com.jalnovik.proxy.gameengine;

import android.content.Context;
import android.content.Intent;

public interface IGameEngineUI {
    Intent getLaunchIntent(Context context);
}
