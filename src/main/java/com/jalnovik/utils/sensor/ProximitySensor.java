/*
 * Wraps the device's default proximity sensor and tracks a near/far state for callers. The
 * constructor looks up the sensor and keeps its maximum range, capped at 10, as the threshold.
 * startListening and stopListening register and unregister this object with the SensorManager.
 * Each reading below the threshold counts as near, and only a change of state sends a message to
 * the handler given at construction. isNear returns the last state.
 */
package com.jalnovik.utils.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;

import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

public class ProximitySensor
  implements SensorEventListener
{
  private Context context;
  private Sensor sensor;
  private SensorManager sensorManager;
  private BaseHandler handler;
  private boolean near;
  private float maxRange;

  public ProximitySensor(Context context, BaseHandler handler)
  {
    Zygote.class.getName();
    this.context = context;
    this.handler = handler;
    // Both arguments are required; a null for either fails here with IllegalArgumentException
    // instead of failing later when the first reading arrives.
    if ((this.context == null) || (this.handler == null))
      throw new IllegalArgumentException();
    initSensor();
  }

  private void initSensor()
  {
    try
    {
      this.sensorManager = ((SensorManager)this.context.getSystemService("sensor"));
      this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
      if (this.sensor != null)
        this.maxRange = this.sensor.getMaximumRange();
      // A sensor reporting a range of 5 keeps 5 and one reporting 100 uses 10. Without a sensor
      // maxRange stays 0, so no reading of zero or more counts as near. Any lookup failure is
      // swallowed, so the object is still built.
      if (this.maxRange > 10.0F)
        this.maxRange = 10.0F;
    }
    catch (Exception e)
    {
    }
    catch (Error e)
    {
    }
  }

  public void startListening()
  {
    try
    {
      this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
    }
    catch (Exception e)
    {
    }
    catch (Error e)
    {
    }
  }

  public void stopListening()
  {
    try
    {
      this.sensorManager.unregisterListener(this);
    }
    catch (Exception e)
    {
    }
    catch (Error e)
    {
    }
  }

  public boolean isNear()
  {
    return this.near;
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {
  }

  public void onSensorChanged(SensorEvent event)
  {
    switch (event.sensor.getType())
    {
    case Sensor.TYPE_PROXIMITY:
      float f = event.values[0];
      // With maxRange 5, readings 0, 0 and 5 give near true with one message, then nothing, then
      // near false with a second message.
      if (this.near != f < this.maxRange)
      {
        this.near = (f < this.maxRange);
        dispatchNearMessage();
      }
      break;
    default:
      return;
    }
  }

  private void dispatchNearMessage()
  {
    Message msg = Message.obtain();
    // The message holds no state, so the receiver has to call isNear to learn whether the object
    // is now near or far.
    msg.what = 2449;
    this.handler.dispatchMessage(msg);
  }
}
