package com.jalnovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalnovik.app.initialize.StartupManager;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.wns.login.WnsLoginAgent;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.module.splash.SplashModule;
import com.jalnovik.proxy.splash.SplashProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application the manifest names runs the start steps of the main process. */
@RunWith(RobolectricTestRunner.class)
public class QZoneRealApplicationTest {

    @Test
    public void startRunsTheStepsOfTheMainProcess() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof QZoneRealApplication);
        assertSame(app, Qzone.getContext());
        assertTrue(StartupManager.isStarted());
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertEquals(Qzone.getQua(), QzoneApi.getQUA());
        assertTrue(SplashProxy.impl.getModule() instanceof SplashModule);
    }

    @Test
    public void threeCrashesWithinAMinuteStartTheNextStartInSafeMode() throws Exception {
        for (int i = 0; i < 3; i++) {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crash.start();
            crash.join();
        }

        new QZoneRealApplication().onCreate();

        assertTrue(QZoneSafeMode.getInstance().isSafeModeActive());
    }

    @Test
    public void suicideHoursDoNotSetTheLoginErrorLimit() throws Exception {
        QzoneConfig.getInstance().updateConfig(Collections.singletonMap("QZoneSetting",
                Collections.<String, Object>singletonMap("SuicideTimespan", 12)));
        Field handlerField = QZoneApplication.class.getDeclaredField("eventHandler");
        handlerField.setAccessible(true);
        Method apply = QZoneApplication.EventHandler.class.getDeclaredMethod("applyNetworkConfig");
        apply.setAccessible(true);
        apply.invoke(handlerField.get(null));

        Field max = WnsLoginAgent.class.getDeclaredField("mMaxErrorTimes");
        max.setAccessible(true);
        assertEquals(3, max.getInt(WnsLoginAgent.getInstance()));
    }
}
