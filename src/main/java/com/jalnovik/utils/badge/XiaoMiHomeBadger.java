package com.jalnovik.utils.badge;

import android.app.Notification;

import java.lang.reflect.Field;

/**
 * The MIUI launcher reads the unread count from the notification's "extraNotification" field.
 */
public class XiaoMiHomeBadger {

    private static Field extraNotificationField() {
        try {
            return Notification.class.getDeclaredField("extraNotification");
        } catch (Throwable t) {
            return null;
        }
    }

    public static boolean hasExtraNotf() {
        return extraNotificationField() != null;
    }

    public static void setExtraNotf(int count, Notification notification) {
        try {
            Field field = extraNotificationField();
            field.setAccessible(true);
            Object extra = field.get(notification);
            extra.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(extra, count);
        } catch (Throwable t) {
            com.jalnovik.utils.log.QZLog.w("XiaoMiHomeBadger", "setExtraNotf failed", t);
        }
    }
}
