/*
 * Provides a do-nothing implementation of the scheme UI and service pair. Intent getters return a
 * new empty Intent, boolean checks return false, string getters return an empty string, and the
 * analysis methods return without acting. Both parts are built once in the constructor and handed
 * out by the getters, so one module instance always gives callers the same two objects.
 */
package com.jalnovik.proxy.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import dalvik.system.Zygote;

public class DefaultSchemeModule extends com.syteria.module.Module<ISchemeUI, ISchemeService> {
    ISchemeUI schemeUI;
    ISchemeService schemeService;

    public DefaultSchemeModule() {
        Zygote.class.getName();
        this.schemeUI = new ISchemeUI() {
            {
                Zygote.class.getName();
            }

            // Each call creates a fresh Intent with no component or action, so a caller may change
            // it without affecting any other caller.
            public Intent getSchemeActivityIntent(Context context) {
                return new Intent();
            }

            public Intent getSchemeDispatcherActivityIntent(Context context) {
                return new Intent();
            }

            public Intent getSchemeDispatcherActivityNewintent(Activity activity) {
                return new Intent();
            }

            public boolean isInstanceQzoneSyncAccountActivity(Activity activity) {
                return false;
            }

            public boolean gotoSyncAccountActivity(Context context, Intent intent, String actionUrl) {
                return false;
            }

            public void schemeDispatchActivitySetReported(Activity activity) {
            }

            public String getInputConfirmString() {
                return "";
            }
        };
        this.schemeService = new ISchemeService() {
            {
                Zygote.class.getName();
            }

            // Both analyUrl overloads, and analyUri and analyIntent below, ignore all of their
            // inputs, including a null context or url.
            public void analyUrl(Context context, String url, int from) {
            }

            public void analyUrl(Context context, String url, int from, Bundle extra) {
            }

            public String getSchema(Intent intent) {
                return "";
            }

            public boolean isFromScheme(Intent intent) {
                return false;
            }

            public boolean isSchemaUrl(Uri uri) {
                return false;
            }

            public boolean isNeedOpenVipPageBeforeOpenPayDialog(Intent intent) {
                return false;
            }

            public void analyUri(Context context, Uri uri, int from) {
            }

            public void analyIntent(Context context, Intent intent) {
            }

            public void analyIntent(Context context, Intent intent, int from) {
            }

            public boolean isFromSchema(Intent intent) {
                return false;
            }

            public boolean isFromOpenPlatform(Intent intent) {
                return false;
            }
        };
    }

    /**
     * Returns null, unlike the VIP default module, which returns its class name, so a caller
     * reading the name gets null here.
     */
    public String getName() {
        return null;
    }

    public int getVersion() {
        return 0;
    }

    public ISchemeUI getUiInterface() {
        return this.schemeUI;
    }

    public ISchemeService getServiceInterface() {
        return this.schemeService;
    }
}
