package com.jalnovik.module.splash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnovik.proxy.splash.ISplashService;
import com.jalnovik.proxy.splash.SplashProxy;
import com.syteria.util.Envi;
import com.tencent.base.BaseApplication;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SplashServiceWiringTest {
    private final ISplashService service = SplashProxy.impl.getServiceInterface();
    private final QzoneSplashTimeManager timeManager = QzoneSplashTimeManager.getInstance();

    @Before
    public void setUp() {
        Envi.IEnvi.IProcessUtil mainProcess = (Envi.IEnvi.IProcessUtil) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Envi.IEnvi.IProcessUtil.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? "isMainProcess".equals(method.getName()) : null);
        Envi.set(null, null, null, mainProcess, null, null, null, RuntimeEnvironment.getApplication());
    }

    @Test
    public void activityStartAndStopAreCountedForTheForegroundSplash() {
        int starts = timeManager.startCount;
        int stops = timeManager.stopCount;

        service.onActivityStart();
        service.onActivityStop();

        assertEquals(starts + 1, timeManager.startCount);
        assertEquals(stops + 1, timeManager.stopCount);
    }

    @Test
    public void destroyingTheSplashReleasesItsClaim() {
        timeManager.tryAcquireSplash();
        assertFalse(timeManager.tryAcquireSplash());

        service.onDestroy();

        assertTrue(timeManager.tryAcquireSplash());
    }
}
