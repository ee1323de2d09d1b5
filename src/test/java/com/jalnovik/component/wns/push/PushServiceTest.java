package com.jalnovik.component.wns.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.env4lib.ExtEnvImpl;
import com.qq.jce.wup.UniAttribute;
import com.tencent.base.BaseApplication;
import com.tencent.component.Ext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PushServiceTest {

    @Test
    public void pushPayloadBecomesANotification() {
        Application app = RuntimeEnvironment.getApplication();
        Qzone.init(app);
        Ext.init(app, new ExtEnvImpl());
        UniAttribute payload = new UniAttribute();
        payload.setEncodeName("utf-8");
        payload.put("pushtype", "4");
        payload.put("title", "New comment");
        payload.put("conent", "Alice commented on your photo");
        payload.put("shcemaUrlAnd", "mqzone://arouse/detail?uin=10001234");

        PushService.getInstance().onPushReceived(10001234L, payload.encode(), (byte) 100);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("New comment", String.valueOf(notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Alice commented on your photo", String.valueOf(notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void dismissingASpecialFriendNotificationClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Qzone.init(app);
        Ext.init(app, new ExtEnvImpl());
        UniAttribute payload = new UniAttribute();
        payload.setEncodeName("utf-8");
        payload.put("pushtype", "2");
        payload.put("title", "Bob");
        payload.put("conent", "Bob posted a photo");
        payload.put("nickname", "Bob");
        payload.put("shcemaUrlAnd", "mqzone://arouse/detail?uin=10001234");

        PushService.getInstance().onPushReceived(10001234L, payload.encode(), (byte) 100);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(30580);
        assertNotNull(shown);

        shown.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(30580));
    }

    @Test
    public void pushWhoseLinkHasNoPathStillBecomesANotification() {
        Application app = RuntimeEnvironment.getApplication();
        Qzone.init(app);
        Ext.init(app, new ExtEnvImpl());
        UniAttribute payload = new UniAttribute();
        payload.setEncodeName("utf-8");
        payload.put("pushtype", "7");
        payload.put("title", "New visitor");
        payload.put("conent", "Carol visited your space");
        payload.put("shcemaUrlAnd", "mqzone://arouse");

        PushService.getInstance().onPushReceived(10001234L, payload.encode(), (byte) 100);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Carol visited your space", String.valueOf(notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void passivePushWithoutACountStillBecomesANotification() {
        Application app = RuntimeEnvironment.getApplication();
        Qzone.init(app);
        Ext.init(app, new ExtEnvImpl());
        UniAttribute payload = new UniAttribute();
        payload.setEncodeName("utf-8");
        payload.put("pushtype", "1");
        payload.put("title", "New like");
        payload.put("conent", "Dave liked your photo");
        payload.put("count", "");
        payload.put("shcemaUrlAnd", "mqzone://arouse/detail?uin=10001234");

        PushService.getInstance().onPushReceived(10001234L, payload.encode(), (byte) 100);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Dave liked your photo", String.valueOf(notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
