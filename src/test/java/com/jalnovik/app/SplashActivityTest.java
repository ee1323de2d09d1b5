package com.jalnovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.wns.WnsNetworkAgent;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.login.ui.QZoneLoginActivity;
import com.tencent.sc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The launcher screen routes to the login page, or with a saved account to the main page. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen a new splash starts once its window has focus. */
    private String routeOfNewSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onWindowFocusChanged(true);
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        throw new AssertionError("the splash started no screen");
    }

    @Test
    public void splashRoutesToLoginWithoutAccountAndToMainPageWithOne() throws Exception {
        assertEquals(QZoneLoginActivity.class.getName(), routeOfNewSplash());

        final BlockingQueue<QZoneResult> results = new LinkedBlockingQueue<QZoneResult>();
        LoginManager.getInstance().pwdlogin(new QZoneServiceCallback() {
            @Override
            public void onResult(QZoneResult result) {
                results.add(result);
            }
        }, "10001234", "secret");
        QZoneResult login = null;
        for (int i = 0; i < 300 && (login == null || login.what != 1000005); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            login = results.poll(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(login != null && login.what == 1000005);

        assertEquals("com.jalnovik.app.activity.QZoneTabActivity", routeOfNewSplash());
    }

    @Test
    public void splashLeftWithBackBeforeTheBindTimeoutOpensNoScreenLater() {
        boolean init = WnsNetworkAgent.getInstance().isInit();
        WnsNetworkAgent.getInstance().setInit(false);
        try {
            ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
            SplashActivity splash = controller.get();
            splash.onWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            splash.onBackPressed();
            controller.pause().stop().destroy();
            shadowOf(app).clearNextStartedActivities();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            WnsNetworkAgent.getInstance().setInit(init);
        }
    }
}
