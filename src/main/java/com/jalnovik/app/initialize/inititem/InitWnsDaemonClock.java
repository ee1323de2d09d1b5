/*
 * On API 21 and later, starts the daemon helper and begins a repeating heartbeat: a HeartbeatTask
 * broadcasts an intent, then reposts itself on the same Handler. The interval comes from config,
 * defaulting to 60000 ms.
 */
package com.jalnovik.app.initialize.inititem;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.syteria.wnsdaemon.WnsdaemonHelper;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.base.Global;

import dalvik.system.Zygote;

public class InitWnsDaemonClock extends IStep
{
  private Handler heartbeatHandler;
  private int heartbeatIntervalMs;

  public InitWnsDaemonClock()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    if (Build.VERSION.SDK_INT >= 21) {
      // new Handler() binds to the calling thread's Looper, so execute must run on a thread that
      // has one.
      this.heartbeatHandler = new Handler();
      this.heartbeatIntervalMs = QzoneConfig.getInstance().getConfig("QzoneWNSKeepAlive", "WNSSendMsgToDaemonTime", 60000);
      // The first heartbeat fires one interval after execute, for example 60 seconds with the
      // default.
      this.heartbeatHandler.postDelayed(new HeartbeatTask(), this.heartbeatIntervalMs);
      WnsdaemonHelper.getInstance().startDaemon(Global.getContext());
    }
  }

  /**
   * Inner class so it can read the outer handler and interval; each run schedules the next one
   * heartbeatIntervalMs later.
   */
  private class HeartbeatTask
    implements Runnable
  {
    private HeartbeatTask()
    {
      Zygote.class.getName();
    }

    @Override
    public void run()
    {
      Intent heartbeatIntent = new Intent();
      heartbeatIntent.setAction("WnskeepAliveHeartAction");
      Global.sendBroadcast2(heartbeatIntent);
      InitWnsDaemonClock.this.heartbeatHandler.postDelayed(this, InitWnsDaemonClock.this.heartbeatIntervalMs);
    }
  }
}
