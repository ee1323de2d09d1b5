/*
 * Streams accelerometer readings to a web page. A start action saves the caller's tag and callback
 * and registers one sensor listener. Each sensor event then writes x, y and z into a shared JSON
 * object and hands it to the callback, until a stop action unregisters and drops the listener. A
 * non-null mListener means streaming is active, and pause and resume rely on that.
 */
package com.jalnovik.module.browser.jsbridge;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.IWebViewActionCallback;
import com.tencent.base.Global;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class QZoneJsBridgeAccelerometerAction extends QZoneJsBridgeBaseAction implements IWebViewAction {
	private SensorEventListener mListener;
	private JSONObject mData;
	private String mCallbackTag;
	private IWebViewActionCallback mCallback;

	@Override
	public void onAction(String action, JSONObject params, WebView webView, WebChromeClient chromeClient,
						 String tag, IWebViewActionCallback callback) {
		if (action.equals("QZAppExternal.startAccelerometer")) {
			mCallbackTag = tag;
			mCallback = callback;
			startAccelerometer();
		} else if (action.equals("QZAppExternal.stopAccelerometer")) {
			stopAccelerometer();
		}
	}

	private void startAccelerometer() {
		// A second start while running keeps the existing listener, so only the tag and callback
		// are replaced and events are not delivered twice.
		if (mListener == null) {
			mData = new JSONObject();
			mListener = new SensorEventListener() {
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}

				@Override
				public void onSensorChanged(SensorEvent event) {
					try {
						// The same mData object is overwritten on every event rather than rebuilt;
						// event.values holds the x, y and z axes in that order.
						mData.put("x", event.values[0]);
						mData.put("y", event.values[1]);
						mData.put("z", event.values[2]);
						mData.put("___persist___", true);
					} catch (JSONException e) {
					}
					if (mCallback != null) {
						mCallback.onActionCallbackData(mCallbackTag, 0, mData);
					}
				}

			};
			registerListener(mListener);
		}
	}

	private void stopAccelerometer() {
		if (mListener != null) {
			unregisterListener(mListener);
			mListener = null;
			mCallback = null;
		}
	}

	@Override
	public void onDestory() {
		stopAccelerometer();
	}

	@Override
	public void onResume() {
		if (mListener != null) {
			registerListener(mListener);
		}
	}

	@Override
	public void onPause() {
		// Pause unregisters but keeps mListener, so onResume can register the same listener again;
		// after stop, both hooks do nothing.
		if (mListener != null) {
			unregisterListener(mListener);
		}
	}

	private void registerListener(SensorEventListener listener) {
		SensorManager manager = (SensorManager) Global.getApplicationContext2().getSystemService(Context.SENSOR_SERVICE);
		manager.registerListener(listener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void unregisterListener(SensorEventListener listener) {
		SensorManager manager = (SensorManager) Global.getApplicationContext2().getSystemService(Context.SENSOR_SERVICE);
		manager.unregisterListener(listener);
	}

}
