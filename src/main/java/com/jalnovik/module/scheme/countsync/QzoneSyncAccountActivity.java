/*
 * Entry activity for account sync. onCreate picks a SyncAccountLogic from intent extras: the
 * Samsung one for samsung or openplatform sources, otherwise the mobile QQ one. The chosen logic
 * starts at once if the network engine is initialised. If the engine is not ready, the activity
 * shows loading and waits on the UI thread for the network event: code 0 starts login and 1
 * finishes. In safe mode onCreate finishes immediately, and onResume and onDestroy skip
 * registration and teardown.
 */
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
  /**
   * Kept so that startLogin, which may run later from a network event, can pass it to the sync
   * logic.
   */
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
    // Registration happens before onCreate checks isInit, so the activity is already listening if
    // it must wait for the init event.
    EventCenter.getInstance().addUIObserver(this, new EventSource(EventConstant.NetWork.networkClassName, NetworkEngine.getInstance()), 0, 1);
  }

  private void startLogin()
  {
    // The activity timing point always ends; the login timing point starts only when a logic
    // exists.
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
    // The sync timeout is cancelled on every finish, including the back key and failure paths.
    if (this.syncLogic != null)
      this.syncLogic.cancelTimeout();
  }

  public boolean isMobileQQSync()
  {
    return "mobileqq.service".equals(getIntent().getStringExtra("AccountInfoSync"));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if ((this.syncLogic != null) && (!this.syncLogic.onActivityResult(requestCode, resultCode, data)))
    {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Nothing is registered in safe mode, which is why onResume and onDestroy check safe mode too.
    if (QZoneSafeMode.getInstance().isSafeModeActive())
    {
      super.onCreate(savedInstanceState);
      QZoneSafeMode.getInstance().shouldSkipCheck();
      finish();
      return;
    }
    QzoneAppStatusManager.init();
    SpeedReport.g().start(SpeedReport.Point.SYNC_ACCOUNT_ACTIVITY);
    super.onCreate(savedInstanceState);
    QZoneActivityManager.getInstance().registerActivity(this);
    registerNetworkObserver();
    Display display = getWindowManager().getDefaultDisplay();
    int width = display.getWidth();
    int height = display.getHeight();
    // The shorter side is stored as max image width: a 1920x1080 display gives width 1080 and
    // height 1920, as does 1080x1920.
    if (width < height)
    {
      QzoneConstant.imageMaxWidth = width;
      QzoneConstant.imageMaxHeight = height;
    }
    else
    {
      QzoneConstant.imageMaxWidth = height;
      QzoneConstant.imageMaxHeight = width;
    }
    this.savedInstanceState = savedInstanceState;
    Intent intent = getIntent();
    // The Samsung check runs first, so an intent with both a samsung source and the mobile QQ
    // extra uses the Samsung logic.
    if (isSamsungSource())
    {
      this.syncLogic = new SamsungSyncAccountLogic(this);
    }
    else if (isMobileQQSync())
    {
      SpeedReport.g().setReportType(SpeedReport.ReportType.QQ);
      this.syncLogic = new MobileQQSyncAccountLogic(this);
      intent.putExtra("mqqflag", 1);
    }
    else
    {
      // finish does not end onCreate; the rest still runs, but with syncLogic null no sync starts
      // and no loading appears.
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
  public void onEventUIThread(Event event)
  {
    // Only network events from this NetworkEngine instance are handled; what 0 means init
    // succeeded and 1 means it failed.
    if ((EventConstant.NetWork.networkClassName.equals(event.source.getName())) && (event.source.getSender() == NetworkEngine.getInstance()))
      switch (event.what)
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
    String source = getIntent().getStringExtra("source");
    // Matches samsung or openplatform ignoring case; a missing source extra gives false.
    return ("samsung".equalsIgnoreCase(source)) || ("openplatform".equalsIgnoreCase(source));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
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
