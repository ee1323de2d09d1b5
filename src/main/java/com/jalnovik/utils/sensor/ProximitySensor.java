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

  public ProximitySensor(Context paramContext, BaseHandler paramBaseHandler)
  {
    Zygote.class.getName();
    this.context = paramContext;
    this.handler = paramBaseHandler;
    if ((this.context == null) || (this.handler == null))
      throw new IllegalArgumentException();
    initSensor();
  }

  private void initSensor()
  {
    try
    {
      this.sensorManager = ((SensorManager)this.context.getSystemService("sensor"));
      this.sensor = this.sensorManager.getDefaultSensor(8);
      if (this.sensor != null)
        this.maxRange = this.sensor.getMaximumRange();
      if (this.maxRange > 10.0F)
        this.maxRange = 10.0F;
    }
    catch (Exception localException)
    {
    }
    catch (Error localError)
    {
    }
  }

  public void startListening()
  {
    try
    {
      this.sensorManager.registerListener(this, this.sensor, 1);
    }
    catch (Exception localException)
    {
    }
    catch (Error localError)
    {
    }
  }

  public void stopListening()
  {
    try
    {
      this.sensorManager.unregisterListener(this);
    }
    catch (Exception localException)
    {
    }
    catch (Error localError)
    {
    }
  }

  public boolean isNear()
  {
    return this.near;
  }

  public void onAccuracyChanged(Sensor paramSensor, int paramInt)
  {
  }

  public void onSensorChanged(SensorEvent paramSensorEvent)
  {
    switch (paramSensorEvent.sensor.getType())
    {
    case 8:
      float f = paramSensorEvent.values[0];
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
    Message localMessage = Message.obtain();
    localMessage.what = 2449;
    this.handler.dispatchMessage(localMessage);
  }
}
