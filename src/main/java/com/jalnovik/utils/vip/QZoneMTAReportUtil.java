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
    if (instance == null)
      synchronized (QZoneMTAReportUtil.class)
      {
        if (instance == null)
          instance = new QZoneMTAReportUtil(Qzone.getContext());
      }
    return instance;
  }

  private QZoneMTAReportUtil(Context paramContext)
  {
    Zygote.class.getName();
    this.context = paramContext.getApplicationContext();
  }

  public void report(String paramString, Properties paramProperties)
  {
    MTAHelper.getInstance(this.context).Report(paramString, paramProperties);
  }

  public void enableDebug2(boolean paramBoolean)
  {
    MTAHelper.getInstance(this.context).enableDebug(paramBoolean);
  }

  public void initConfig(String paramString1, String paramString2)
  {
    MTAHelper.getInstance(this.context).initMtaConfig(paramString1, paramString2);
  }

  public void configureReport(boolean paramBoolean, String paramString1, String paramString2)
  {
  }

  public void setUin(String paramString)
  {
    MTAHelper.getInstance(this.context).setMTAUin(paramString);
  }

  public void reportTimeEvent(String paramString, Properties paramProperties, int paramInt)
  {
    MTAHelper.getInstance(this.context).reportTimeKVEvent(paramString, paramProperties, paramInt);
  }
}
