/*
 * Declares the scheme service contract. Some methods analyse an intent, uri or url string for a
 * context, optionally with an int and an extra bundle; others are predicates that classify an
 * intent or uri. DefaultSchemeModule implements every one as a no-op.
 */
package com.jalnovik.proxy.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public interface ISchemeService {
    void analyIntent(Context context, Intent intent);

    void analyIntent(Context context, Intent intent, int i);

    void analyUri(Context context, Uri uri, int i);

    void analyUrl(Context context, String str, int i);

    void analyUrl(Context context, String str, int i, Bundle bundle);

    String getSchema(Intent intent);

    boolean isFromOpenPlatform(Intent intent);

    boolean isFromSchema(Intent intent);

    boolean isFromScheme(Intent intent);

    boolean isNeedOpenVipPageBeforeOpenPayDialog(Intent intent);

    boolean isSchemaUrl(Uri uri);
}
