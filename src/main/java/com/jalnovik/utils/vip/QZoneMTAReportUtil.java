/*
 * Lazily creates a single process-wide instance that forwards event reports, timed events, the
 * debug switch, configuration and the user id to MTAHelper. It binds MTAHelper to the application
 * context taken from Qzone.getContext. Every method looks up MTAHelper again on each call instead
 * of caching it.
 */
package com.jalnovik.utils.vip;

import android.content.Context;

import com.jalnovik.app.Qzone;
import com.tencent.component.app.util.MTAHelper;

import dalvik.system.Zygote;

import java.util.Properties;

public class QZoneMTAReportUtil
{
  private static volatile QZoneMTAReportUtil instance = null;
  private Context context;

  public static QZoneMTAReportUtil getInstance()
  {
    // Double-checked locking. Because instance is volatile, the unsynchronized first read sees a
    // fully built object, and the second check inside the lock stops two threads from each
    // creating one.
    if (instance == null)
      synchronized (QZoneMTAReportUtil.class)
      {
        if (instance == null)
          instance = new QZoneMTAReportUtil(Qzone.getContext());
      }
    return instance;
  }

  private QZoneMTAReportUtil(Context context)
  {
    Zygote.class.getName();
    // The application context is kept instead of the one passed in, because this object lives for
    // the whole process.
    this.context = context.getApplicationContext();
  }

  public void report(String eventId, Properties properties)
  {
    MTAHelper.getInstance(this.context).Report(eventId, properties);
  }

  public void enableDebug2(boolean debug)
  {
    MTAHelper.getInstance(this.context).enableDebug(debug);
  }

  public void initConfig(String appKey, String channel)
  {
    MTAHelper.getInstance(this.context).initMtaConfig(appKey, channel);
  }

  public void configureReport(boolean usedPlayer, String url, String source)
  {
  }

  public void setUin(String uin)
  {
    MTAHelper.getInstance(this.context).setMTAUin(uin);
  }

  public void reportTimeEvent(String eventId, Properties properties, int duration)
  {
    MTAHelper.getInstance(this.context).reportTimeKVEvent(eventId, properties, duration);
  }
}
