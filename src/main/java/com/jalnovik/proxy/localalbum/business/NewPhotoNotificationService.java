/*
 * Answers a start request carrying the new-photo action by broadcasting the feedback action; it
 * offers no binding.
 */
package com.jalnovik.proxy.localalbum.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import dalvik.system.Zygote;

public class NewPhotoNotificationService extends Service
{
    private static String NEW_PHOTO_ACTION = "com.jalnovik.localalbum.new_photo_notification_action";
    private static String FEEDBACK_ACTION = "com.jalnovik.localalbum.new_photo_notification_feedback_action";

    public NewPhotoNotificationService()
    {
        Zygote.class.getName();
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Null intents and any other action are ignored.
        if ((intent != null) && (NEW_PHOTO_ACTION.equals(intent.getAction()))) {
            sendBroadcast(new Intent(FEEDBACK_ACTION));
        }

        // 2 is Service.START_NOT_STICKY, so after the service is killed the system does not
        // recreate it unless starts are pending.
        return 2;
    }
}
