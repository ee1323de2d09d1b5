package com.tencent.afc.component.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsConstants;

/**
 * LocationHelper over the system LocationManager: the first fix of any enabled provider, or the
 * newest last known location when the time runs out.
 */
public class SystemLocationHelper extends LocationHelper {

    private final LocationManager manager;
    private final LocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final android.location.LocationListener updates = new android.location.LocationListener() {
        public void onLocationChanged(Location location) {
            report(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        public void run() {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            report(last);
        }
    };

    public SystemLocationHelper(Context context, LocationListener listener) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    @Override
    public void startLocation(int timeOut) {
        running = true;
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
        }
        handler.postDelayed(timeout, timeOut * 1000L);
    }

    @Override
    public void stopLocation() {
        running = false;
        handler.removeCallbacks(timeout);
        manager.removeUpdates(updates);
    }

    private void report(Location location) {
        if (!running) {
            return;
        }
        stopLocation();
        if (location == null) {
            listener.onLocationResult(false, null);
            return;
        }
        LocalLocationService.LocalLocationResult result = new LocalLocationService.LocalLocationResult(System.currentTimeMillis());
        result.gps = new GpsInfoObj((int) (location.getLatitude() * LbsConstants.LON_LAT_SCALE),
                (int) (location.getLongitude() * LbsConstants.LON_LAT_SCALE), (int) location.getAltitude(), 0);
        result.accuracy = location.getAccuracy();
        listener.onLocationResult(true, result);
    }
}
