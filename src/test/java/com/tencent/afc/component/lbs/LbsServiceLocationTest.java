package com.tencent.afc.component.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.tencent.afc.component.lbs.entity.LbsConstants;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.ipc.ILbsCallback;
import com.tencent.afc.component.lbs.ipc.LbsRealService;
import com.tencent.afc.component.lbs.ipc.LbsService;
import com.tencent.afc.component.lbs.observers.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LbsServiceLocationTest {

    private static void simulateGpsFix(Application app) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    @Test
    public void locationQueryReturnsTheDeviceFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        simulateGpsFix(app);

        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LbsRealService.class.getName()),
                Robolectric.setupService(LbsRealService.class).onBind(new Intent()));

        final AtomicReference<LocalLocationService.LocalLocationResult> answer = new AtomicReference<>();
        LbsService.getInstance(app).location(1, true, 1, new LocalLocationService.LocalLocationCallback() {
            @Override
            public void onLocationResult(boolean success, LocalLocationService.LocalLocationResult result, int leftTime) {
                assertTrue(success);
                answer.set(result);
            }
        });
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertEquals((int) (22.54 * LbsConstants.LON_LAT_SCALE), answer.get().getGps().latitude);
        assertEquals((int) (113.93 * LbsConstants.LON_LAT_SCALE), answer.get().getGps().longtitude);
    }

    @Test
    public void callbackThatAsksAgainFromItsResultGetsASecondResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        simulateGpsFix(app);

        final LocalLocationService service = new LocalLocationService(app);
        // Without a notify thread the results are delivered on the helper's thread, in order.
        Field notifyHandler = LocalLocationService.class.getDeclaredField("notifyHandler");
        notifyHandler.setAccessible(true);
        notifyHandler.set(service, null);
        final AtomicInteger results = new AtomicInteger();
        service.getLocationAsync(true, 1, TimeUnit.SECONDS, new LocalLocationService.LocalLocationCallback() {
            @Override
            public void onLocationResult(boolean success, LocalLocationService.LocalLocationResult result, int leftTime) {
                if (results.incrementAndGet() == 1) {
                    service.getLocationAsync(true, 1, TimeUnit.SECONDS, this);
                }
            }
        });
        for (int i = 0; i < 50 && results.get() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(2, results.get());
    }

    @Test
    public void weatherUpdateFromTheRemoteProcessReachesListeners() throws Exception {
        Bundle sent = new Bundle();
        sent.putInt("eventId", 1);
        sent.putString("eventName", "lbs");
        LbsData2.WeatherInfoObj weather = new LbsData2.WeatherInfoObj();
        weather.iTempCurr = 21;
        sent.putParcelable("value", weather);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(sent);
        parcel.setDataPosition(0);
        // A bundle from another process comes with the framework's class loader, which cannot
        // see the app's classes.
        Bundle received = parcel.readBundle(ClassLoader.getPlatformClassLoader());
        parcel.recycle();

        LbsService lbsService = new LbsService(RuntimeEnvironment.getApplication());
        final AtomicReference<Object> update = new AtomicReference<>();
        lbsService.setListener(new Observer() {
            @Override
            public void onNotify(Object sender, int what, Object... arg) {
                update.set(arg[0]);
            }
        }, 1);
        Field remoteCallback = LbsService.class.getDeclaredField("remoteCallback");
        remoteCallback.setAccessible(true);
        ((ILbsCallback) remoteCallback.get(lbsService)).onRemoteCallback(received);

        assertEquals(21, ((LbsData2.WeatherInfoObj) update.get()).iTempCurr);
    }
}
