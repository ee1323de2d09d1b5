/*
 * Extends the sensor plugin with microphone volume listening for web pages. startListen stores the
 * page callback, starts a RecordHandler that owns an AudioRecord, and starts a Timer whose task
 * reads one buffer per tick and sends its mean amplitude to that callback. stopListen, the
 * activity finishing, or onDestroy cancel the timer and release the recorder. Location requests
 * are consumed here, and other methods fall to the base plugin.
 */
package com.jalnovik.module.browser.plugin;

import android.media.AudioRecord;
import android.os.Looper;
import android.os.Message;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.handler.TaskHandlerThread;
import com.tencent.mobileqq.webviewplugin.plugins.SensorApiPlugin;

import dalvik.system.Zygote;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorApiPluginEx extends SensorApiPlugin
{
  private static long sLastLocationTime = 0L;
  private static double sLastLatitude = 0.0D;
  private static double sLastLongitude = 0.0D;
  /**
   * Callback name from the latest startListen; each timer tick reports to whatever value it holds
   * at that moment.
   */
  private String mcallback;
  private JSONObject mData;
  private RecordHandler mRecordHandler;
  private Timer mtimer;

  public SensorApiPluginEx()
  {
    Zygote.class.getName();
  }

  private void closeTimer()
  {
    if (this.mtimer != null)
    {
      this.mtimer.cancel();
      this.mtimer = null;
    }
  }

  private void initTimer()
  {
    // Only one timer exists at a time, so repeated startListen calls do not stack ticks.
    if (this.mtimer == null)
    {
      this.mtimer = new Timer();
      this.mtimer.schedule(new TimerTask()
      {
        {
          Zygote.class.getName();
        }

        public void run()
        {
          // Ticks run on the timer's own thread; once the activity is finishing, the timer stops
          // itself and releases the recorder instead of calling into the page.
          if (!SensorApiPluginEx.this.mRuntime.getActivity().isFinishing())
          {
            // The field is read once into a local, so a stopRecord that clears it between ticks
            // only makes the next tick return early.
            RecordHandler handler = SensorApiPluginEx.this.mRecordHandler;
            if (handler == null) {
              return;
            }
            int volume = handler.getMeanValue();
            JSONObject result = new JSONObject();
            try
            {
              result.put("ret", true);
              result.put("volume", volume);
              SensorApiPluginEx.this.callJs(SensorApiPluginEx.this.mcallback, SensorApiPluginEx.this.getResult(result));
            }
            catch (JSONException e)
            {
              QZLog.d(SensorApiPluginEx.this.TAG, "JSONException:" + QZLog.getStackTraceString(e));
            }
          }
          else
          {
            SensorApiPluginEx.this.closeTimer();
            SensorApiPluginEx.this.stopRecord();
          }
        }
      }
      , 500L, 100L);
    }
  }

  protected void onCreate()
  {
    super.onCreate();
  }

  protected boolean handleJsRequest(String url, String pkgName, String method, String... args)
  {
    if ("startListen".equals(method))
    {
      try
      {
        // Any failure, including a missing argument or bad JSON, is only logged, and the call
        // still counts as handled.
        this.mData = new JSONObject(args[0]);
        this.mcallback = this.mData.optString("callback");
        startRecord();
        initTimer();
      }
      catch (Exception e)
      {
        QZLog.d(this.TAG, "startListen exception:" + QZLog.getStackTraceString(e));
      }
      return true;
    }
    if ("stopListen".equals(method))
    {
      try
      {
        // The timer is cancelled before the recorder is released so no further ticks are scheduled
        // against it.
        closeTimer();
        stopRecord();
      }
      catch (Exception e)
      {
        QZLog.d(this.TAG, "stopListen exception:" + QZLog.getStackTraceString(e));
      }
      return true;
    }
    // Location requests are consumed here without reaching the base plugin.
    if (("getLocation".equals(method)) || (("getRealLocation".equals(method)) && (args.length == 1))) {
      return true;
    }
    return super.handleJsRequest(url, pkgName, method, args);
  }

  protected void onDestroy()
  {
    closeTimer();
    stopRecord();
    super.onDestroy();
  }

  public void startRecord()
  {
    // Reuses an existing handler, so a second startListen keeps the current recording.
    if (this.mRecordHandler == null)
    {
      TaskHandlerThread handlerThread = HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread");
      this.mRecordHandler = new RecordHandler(handlerThread.getLooper());
      this.mRecordHandler.startRecord();
    }
  }

  public void stopRecord()
  {
    if (this.mRecordHandler != null)
    {
      this.mRecordHandler.stopRecord();
      // Clears pending messages before dropping the reference; the next startRecord builds a new
      // handler.
      this.mRecordHandler.removeCallbacksAndMessages(null);
      this.mRecordHandler = null;
    }
  }

  public class RecordHandler
    extends BaseHandler
  {
    private final int SAMPLE_RATE_IN_HZ = 44100;
    private AudioRecord audioRecord;
    private int bufferSize = 100;
    private byte[] buffer;

    public RecordHandler(Looper looper)
    {
      super(looper);
      Zygote.class.getName();
      // The buffer is sized to the platform's minimum for this configuration, and getMeanValue
      // reads at most that many bytes per call.
      this.bufferSize = AudioRecord.getMinBufferSize(44100, 2, 2);
      this.audioRecord = new AudioRecord(1, 44100, 2, 2, this.bufferSize);
      this.buffer = new byte[this.bufferSize];
    }

    public void startRecord()
    {
      // Recreates the recorder if stopRecord released it earlier.
      if (this.audioRecord == null)
      {
        this.bufferSize = AudioRecord.getMinBufferSize(44100, 2, 2);
        this.audioRecord = new AudioRecord(1, 44100, 2, 2, this.bufferSize);
        this.buffer = new byte[this.bufferSize];
      }
      this.audioRecord.startRecording();
    }

    public void stopRecord()
    {
      if (this.audioRecord != null)
      {
        this.audioRecord.stop();
        this.audioRecord.release();
        this.audioRecord = null;
      }
    }

    public void handleMessage(Message message)
    {
      super.handleMessage(message);
    }

    // Mean absolute amplitude of one buffer read from the microphone.
    private int getMeanValue()
    {
      // Blocking read of up to bufferSize bytes; the codes -2 and -3 and a zero count are treated
      // as errors and reported as volume 0.
      int read = this.audioRecord.read(this.buffer, 0, this.bufferSize);
      int sum = 0;
      if ((read != -2) && (read != -3) && (read != 0))
      {
        if (read > this.bufferSize) {
          read = this.bufferSize;
        }
        sum = 0;
        int index = 0;
        while (index < read)
        {
          sum += Math.abs(this.buffer[index]);
          index += 1;
        }
        // Example: bytes {-4, 2, 0, 6} give sum 12 over read 4, so the value returned is 3; each
        // byte contributes at most 128.
        read = sum / read;
        return read;
      }
      QZLog.e(SensorApiPluginEx.this.TAG, "SensorApiPlugin: AudioRecord: bad value or invalid operation");
      return 0;
    }
  }
}
