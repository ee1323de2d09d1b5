/*
 * Sets up MTA reporting. It logs the debug flag and channel version type, switches the reporter's
 * debug mode to match DebugConfig.isDebug, then initialises the reporter with that channel type
 * and a fixed app key string.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.AppConfig;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;

import dalvik.system.Zygote;

public class InitQzoneMTAReport extends IStep
{
  public InitQzoneMTAReport()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    QZLog.i("InitQzoneMTAReport", "MTA DebugConfig.isDebug=" + DebugConfig.isDebug + ",channelId=" + AppConfig.getChannelVerType());
    QZoneMTAReportUtil.getInstance().enableDebug2(DebugConfig.isDebug);
    QZoneMTAReportUtil.getInstance().initConfig(AppConfig.getChannelVerType(), "YOUR_MTA_APP_KEY");
  }
}
