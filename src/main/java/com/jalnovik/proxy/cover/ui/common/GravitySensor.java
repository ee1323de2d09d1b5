/*
 * Wraps registering and unregistering a sensor listener with a SensorManager. A flag tracks the
 * registration, so each call acts only when the state actually changes.
 */
package com.jalnovik.proxy.cover.ui.common;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import dalvik.system.Zygote;

public final class GravitySensor {

    /**
     * sensor监听事件
     */
    private SensorEventListener sensorListener;

    /**
     * 重力sensor
     */
    private Sensor sensor;

    private SensorManager sensorManager;

    /**
     * Keeps register from adding the listener twice and unregister from removing a listener that
     * was not added.
     */
    private boolean registered;

    public void register() {
        // Does nothing while no sensor is set; otherwise the listener receives events at
        // SENSOR_DELAY_GAME rate.
        if (sensor != null && !registered) {
            sensorManager.registerListener(
                sensorListener,
                sensor,
                SensorManager.SENSOR_DELAY_GAME);
            registered = true;
        }
    }

    public void unregister() {
        if (sensor != null && registered) {
            sensorManager.unregisterListener(sensorListener, sensor);
            registered = false;
        }
    }

    public GravitySensor() {
        Zygote.class.getName();
    }

    public interface GravityListener {
    }

}
