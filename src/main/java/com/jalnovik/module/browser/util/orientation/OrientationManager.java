package com.jalnovik.module.browser.util.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the device's rotation by the accelerometer, in clockwise quarter turns from portrait
 * (0 portrait, 1 top to the right, 2 upside down, 3 top to the left), and hands each change to
 * its subscribers; a forced rotation replaces the sensor's.
 */
public class OrientationManager implements SensorEventListener {
    private static final float MIN_TILT = 4.0f;
    private final SensorManager mSensorManager;
    private final List<OrientationSubscriber> mSubscribers = new ArrayList<>();
    private int mRotation;
    private boolean mForced;

    public OrientationManager(Context context, SensorManager sensorManager, int initialRotation) {
        mSensorManager = sensorManager;
        mRotation = initialRotation;
    }

    public void addSubscriber(OrientationSubscriber subscriber) {
        mSubscribers.add(subscriber);
    }

    public void setForceRotation(int rotation) {
        mForced = true;
        notifyRotation(rotation);
    }

    public void onResume() {
        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        if (mForced || Math.max(Math.abs(x), Math.abs(y)) < MIN_TILT) {
            return;
        }
        int rotation = Math.abs(x) > Math.abs(y) ? (x < 0 ? 1 : 3) : (y > 0 ? 0 : 2);
        if (rotation != mRotation) {
            notifyRotation(rotation);
        }
    }

    private void notifyRotation(int rotation) {
        mRotation = rotation;
        for (OrientationSubscriber subscriber : mSubscribers) {
            subscriber.setOrientation(rotation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
