/*
 * Saves the chosen photo-size string to the global default preferences under
 * "photo_size_preference" and logs the change.
 */
package com.jalnovik.app;

import android.content.Context;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

public class PhotoMode {

    public PhotoMode() {
        Zygote.class.getName();
    }

    public static void savePhotoSize(Context context, String photoSize, String source) {
        // commit writes synchronously on the calling thread, and its boolean result is not checked
        // here.
        PreferenceManager.getDefaultGlobalPreference(context, true).edit().putString("photo_size_preference", photoSize).commit();

        // source doubles as the log tag; a null source skips the log, but the value is still
        // saved.
        if (source != null) {
            QZLog.i(source, "photo mode change:" + photoSize);
        }
    }
}
