/*
 * Declares the scheme UI contract: three getters that build intents from a context or activity,
 * two boolean-returning activity methods, one reporting hook and one string getter.
 */
package com.jalnovik.proxy.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ISchemeUI {
    String getInputConfirmString();

    Intent getSchemeActivityIntent(Context context);

    Intent getSchemeDispatcherActivityIntent(Context context);

    Intent getSchemeDispatcherActivityNewintent(Activity activity);

    boolean gotoSyncAccountActivity(Context context, Intent intent, String str);

    boolean isInstanceQzoneSyncAccountActivity(Activity activity);

    void schemeDispatchActivitySetReported(Activity activity);
}
