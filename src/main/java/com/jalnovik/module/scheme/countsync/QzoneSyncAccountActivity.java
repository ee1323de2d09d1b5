package com.jalnovik.module.scheme.countsync;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;

import com.syteria.R;
import com.jalnovik.app.EventConstant;
import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneAppStatusManager;
import com.jalnovik.app.QzoneConstant;
import com.jalnovik.component.debug.SpeedReport;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.BaseActivity;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.event.IObserver;

import dalvik.system.Zygote;

public class QzoneSyncAccountActivity extends BaseActivity
  implements IObserver.main
{
  private Bundle savedInstanceState;
  private SyncAccountLogic syncLogic;

  public QzoneSyncAccountActivity()
  {
    Zygote.class.getName();
  }

  private void onWnsReady()
  {
    startLogin();
  }

  private void registerNetworkObserver()
  {
    EventCenter.getInstance().addUIObserver(this, new EventSource(EventConstant.NetWork.networkClassName, NetworkEngine.getInstance()), 0, 1);
  }

  private void startLogin()
  {
    SpeedReport.g().end(SpeedReport.Point.SYNC_ACCOUNT_ACTIVITY);
    if (this.syncLogic != null)
    {
      SpeedReport.g().start(SpeedReport.Point.SYNC_LOGIN);
      this.syncLogic.startSyncAccount(this, this.savedInstanceState);
    }
  }

  private void unregisterObservers()
  {
    EventCenter.getInstance().removeObserver(this);
  }

  @Override
  public void finish()
  {
    super.finish();
    if (this.syncLogic != null)
      this.syncLogic.cancelTimeout();
  }

  public boolean isMobileQQSync()
  {
    return "mobileqq.service".equals(getIntent().getStringExtra("AccountInfoSync"));
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if ((this.syncLogic != null) && (!this.syncLogic.onActivityResult(paramInt1, paramInt2, paramIntent)))
    {
    }
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    if (QZoneSafeMode.getInstance().isSafeModeActive())
    {
      super.onCreate(paramBundle);
      QZoneSafeMode.getInstance().shouldSkipCheck();
      finish();
      return;
    }
    QzoneAppStatusManager.init();
    SpeedReport.g().start(SpeedReport.Point.SYNC_ACCOUNT_ACTIVITY);
    super.onCreate(paramBundle);
    QZoneActivityManager.getInstance().registerActivity(this);
    registerNetworkObserver();
    Display localDisplay = getWindowManager().getDefaultDisplay();
    int i = localDisplay.getWidth();
    int j = localDisplay.getHeight();
    if (i < j)
    {
      QzoneConstant.imageMaxWidth = i;
      QzoneConstant.imageMaxHeight = j;
    }
    else
    {
      QzoneConstant.imageMaxWidth = j;
      QzoneConstant.imageMaxHeight = i;
    }
    this.savedInstanceState = paramBundle;
    Intent localIntent = getIntent();
    if (isSamsungSource())
    {
      this.syncLogic = new SamsungSyncAccountLogic(this);
    }
    else if (isMobileQQSync())
    {
      SpeedReport.g().setReportType(SpeedReport.ReportType.QQ);
      this.syncLogic = new MobileQQSyncAccountLogic(this);
      localIntent.putExtra("mqqflag", 1);
    }
    else
    {
      ToastUtils.show(1, getApplicationContext(), R.string.qz_not_support_sync_type);
      finish();
    }
    if (NetworkEngine.getInstance().isInit())
    {
      SyncAccountLogic.reportStep(15);
      EventCenter.getInstance().removeObserver(this, new EventSource(EventConstant.NetWork.networkClassName));
      onWnsReady();
    }
    else
    {
      SyncAccountLogic.reportStep(16);
      if (this.syncLogic != null)
        this.syncLogic.showLoading("\u52a0\u8f7d\u4e2d");
    }
  }

  @Override
  protected void onDestroy()
  {
    if (QZoneSafeMode.getInstance().isSafeModeActive())
    {
      super.onDestroy();
      return;
    }
    if (this.syncLogic != null)
      this.syncLogic.onDestroy();
    QZoneActivityManager.getInstance().unregisterActivity(this);
    unregisterObservers();
    super.onDestroy();
  }

  @Override
  public void onEventUIThread(Event paramEvent)
  {
    if ((EventConstant.NetWork.networkClassName.equals(paramEvent.source.getName())) && (paramEvent.source.getSender() == NetworkEngine.getInstance()))
      switch (paramEvent.what)
      {
      case 0:
        SyncAccountLogic.reportStep(18);
        QZLog.d("QzoneSyncAccountActivity", "wns init success,start syncAccount.");
        onWnsReady();
        break;
      case 1:
        SyncAccountLogic.reportStep(19);
        QZLog.e("QzoneSyncAccountActivity", "wns init fail,finish activity.");
        ToastUtils.show(1, Qzone.getContext(), R.string.qz_copy_so_failed);
        finish();
        break;
      default:
        break;
      }
  }

  private boolean isSamsungSource()
  {
    String str = getIntent().getStringExtra("source");
    return ("samsung".equalsIgnoreCase(str)) || ("openplatform".equalsIgnoreCase(str));
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == 4)
    {
      finish();
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  protected void onResume()
  {
    if (QZoneSafeMode.getInstance().isSafeModeActive())
    {
      super.onResume();
    }
    else
    {
      QZoneActivityManager.getInstance().setCurrentActivity(this);
      super.onResume();
    }
  }
}
