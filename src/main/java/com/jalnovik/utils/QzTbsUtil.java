/*
 * Lazily creates one shared instance whose constructor installs a QbSdk log client. That client
 * forwards SDK log calls to LogUtil under a "QzTbsUtil - " tag prefix, and also toasts showLog
 * messages, but only when DebugConfig.isDebug was true when the client was created. canUsePlayer
 * reports the player usable only when the availability flag is set and TbsVideo also allows it.
 */
package com.jalnovik.utils;

import android.content.Context;

import com.jalnovik.app.DebugConfig;
import com.jalnovik.app.Qzone;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.utils.TbsLogClient;

public class QzTbsUtil
{
  public static enum TbsState
  {
    UNINITIATE, DOWNLOADING, DOWNLOADED, INSTALLING, INSTALLED, PRODUCTED;
  }

  private static QzTbsUtil instance = null;
  private boolean debugEnabled = DebugConfig.isDebug;
  private boolean pendingInit = false;
  private boolean tbsAvailable = false;

  private QzTbsUtil()
  {
    initTbsLogClient();
  }

  /**
   * The null check is repeated inside the class lock, so two threads that race past the first
   * check still construct only one instance.
   */
  public static QzTbsUtil getInstance()
  {
    if (instance == null)
    {
      synchronized (QzTbsUtil.class)
      {
        if (instance == null)
          instance = new QzTbsUtil();
      }
    }
    return instance;
  }

  public boolean canUsePlayer()
  {
    return (this.tbsAvailable) && (TbsVideo.canUseTbsPlayer(Qzone.getContext()));
  }

  private void initTbsLogClient()
  {
    QbSdk.setTbsLogClient(new TbsLogClient(Qzone.getContext())
    {
      boolean debugEnabled = DebugConfig.isDebug;
      Context appContext = Qzone.getContext();

      public void showLog(String msg)
      {
        if (this.debugEnabled)
        {
          // Unlike the other log methods, showLog also shows the message as a toast.
          ToastUtils.show(this.appContext, msg);
          LogUtil.d("QzTbsUtil - showLog", msg);
        }
      }

      public void i(String tag, String msg)
      {
        if (this.debugEnabled)
          LogUtil.i("QzTbsUtil - " + tag, msg);
      }

      public void e(String tag, String msg)
      {
        if (this.debugEnabled)
          LogUtil.e("QzTbsUtil - " + tag, msg);
      }

      public void d(String tag, String msg)
      {
        if (this.debugEnabled)
          LogUtil.d("QzTbsUtil - " + tag, msg);
      }

      public void w(String tag, String msg)
      {
        if (this.debugEnabled)
          LogUtil.w("QzTbsUtil - " + tag, msg);
      }
    });
  }

}
