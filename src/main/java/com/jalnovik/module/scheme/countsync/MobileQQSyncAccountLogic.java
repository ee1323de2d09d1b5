/*
 * Handles account sync started from mobile QQ. Parameters pass only when syncCmd is not positive
 * and both syncClassName and fromUin are non-empty; otherwise the parameter error is shown. Sync
 * begins with a guest, non-auto mobile QQ login for fromUin.
 */
package com.jalnovik.module.scheme.countsync;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.login.LoginRequest;

import dalvik.system.Zygote;

public class MobileQQSyncAccountLogic extends SyncAccountLogic
{
  private int reportResult = 0;

  public MobileQQSyncAccountLogic(Activity activity)
  {
    super(activity);
    Zygote.class.getName();
  }

  @Override
  protected boolean checkSyncParams()
  {
    boolean bool = true;
    if ((this.syncCmd > 0) || (TextUtils.isEmpty(this.syncClassName)) || (TextUtils.isEmpty(this.fromUin)))
      bool = false;
    return bool;
  }

  @Override
  protected void handleInvalidParams()
  {
    showSyncParamError(false);
  }

  @Override
  protected void prepareSync()
  {
    reportStep(1);
    LoginRequest request = new LoginRequest(this.loginCallback, LoginRequest.LoginType.MOBILEQQ_LOGIN, this.fromUin);
    request.setAutoLogin(false);
    request.setGuest(true);
    LoginManager.getInstance().login(request);
  }

  @Override
  protected void readIntentExtras(Intent intent)
  {
    super.readIntentExtras(intent);
    // The base class reads its extras first; report_result is 0 when absent.
    this.reportResult = intent.getIntExtra("report_result", 0);
  }
}
