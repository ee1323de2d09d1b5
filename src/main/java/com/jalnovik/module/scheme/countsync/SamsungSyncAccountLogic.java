/*
 * Handles account sync for samsung and openplatform sources, which identify the user by open ids.
 * The parameter check reads extras into SyncParams, maps target to a destination class, and takes
 * fromUin stored for hostopenid. If no uin is stored, it opens quick login. onSyncSuccess first
 * resolves openid to a uin through QZoneOpenId2UinService. Result code 1000013 in onLoginResult
 * sets syncParams.uin and calls onSyncSuccess again, which then runs the base behaviour.
 * forwardToDestination adds the uin and nickname before forwarding.
 */
package com.jalnovik.module.scheme.countsync;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.wns.account.QZoneOpenId2UinService;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.NickUtil;
import com.jalnovik.utils.NumberUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Map;

public class SamsungSyncAccountLogic extends SyncAccountLogic
{
  private SyncParams syncParams;

  public SamsungSyncAccountLogic(Activity activity)
  {
    super(activity);
    Zygote.class.getName();
  }

  private boolean loginLastUser()
  {
    boolean bool = true;
    this.syncParams = new SyncParams(null);
    Intent intent = this.activity.getIntent();
    SharedPreferences openIdStore = PreferenceManager.getGlobalPreference(this.activity, "uin_openid_store");
    this.syncParams.hostOpenId = intent.getStringExtra("hostopenid");
    this.syncParams.appId = intent.getStringExtra("happid");
    this.syncParams.openId = intent.getStringExtra("openid");
    this.syncParams.target = intent.getStringExtra("target");
    // A target that needs a uin lookup requires a non-empty openid; without one the check fails
    // before any class name is chosen.
    if ((this.syncParams.needsUinLookup()) && ((this.syncParams.openId == null) || ("".equals(this.syncParams.openId))))
    {
      bool = false;
      return bool;
    }
    // detail, comment and pictureview match ignoring case, but message and shuoshuo match only
    // exactly, and any other target including null gives QZoneFeeds; for example Comment gives
    // QZoneDetail while Message gives QZoneFeeds.
    if (("detail".equalsIgnoreCase(this.syncParams.target)) || ("detail".equalsIgnoreCase(this.syncParams.target)) || ("comment".equalsIgnoreCase(this.syncParams.target)) || ("pictureview".equalsIgnoreCase(this.syncParams.target)))
      this.syncClassName = "QZoneDetail";
    else if ("openhomepage".equalsIgnoreCase(this.syncParams.target))
      this.syncClassName = "QZoneHome";
    else if ("message".equals(this.syncParams.target))
      this.syncClassName = "com.syteria.QZonePersonMessageActivity";
    else if ("shuoshuo".equals(this.syncParams.target))
      this.syncClassName = "QzoneMood";
    else
      this.syncClassName = "QZoneFeeds";
    this.fromUin = openIdStore.getString(this.syncParams.hostOpenId, "");
    QZLog.i("QZoneSyncAccountActivity", "fromuin:" + this.fromUin);
    // No stored uin for a lookup target means the user must sign in: loading is dismissed, the
    // class name goes through classNameMap and quick login opens.
    if (("".equals(this.fromUin)) && (this.syncParams.needsUinLookup()))
    {
      dismissLoading();
      this.syncClassName = classNameMap.get(this.syncClassName);
      launchQuickLoginActivity();
      QZLog.i("QZoneSyncAccountActivity", "SyncAccount Fail Need VerifyCode,To LoginPage");
      bool = false;
    }
    return bool;
  }

  private boolean startSync()
  {
    boolean bool = true;
    if (this.syncParams.uin == null)
    {
      ArrayList<String> openIds = new ArrayList<>();
      QZLog.i("QZoneSyncAccountActivity", "openid:" + this.syncParams.openId + ",appid:" + this.syncParams.appId);
      openIds.add(this.syncParams.openId);
      new QZoneOpenId2UinService().getUinbyOpenId(NumberUtil.parseNumber(this.syncParams.appId), openIds, this.loginCallback);
      showLoading("加载中...");
      this.handler.sendEmptyMessageDelayed(1, 180000L);
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  @Override
  protected boolean checkSyncParams()
  {
    return loginLastUser();
  }

  @Override
  protected void forwardToDestination()
  {
    if (this.activity == null)
      return;
    Intent intent = this.activity.getIntent();
    if (TextUtils.isEmpty(this.syncClassName))
    {
      this.activity.finish();
      QZLog.i("QZoneSyncAccountActivity", "sync account success but syncClassName is Empty [syncClassName:" + this.syncClassName + ",uin:" + this.fromUin + "]");
    }
    else
    {
      // "".endsWith is true only for an empty fromUin, which is then replaced by the logged-in
      // uin.
      if ("".endsWith(this.fromUin))
        this.fromUin = String.valueOf(LoginManager.getInstance().getUin());
      if ((this.syncParams != null) && (this.syncParams.needsUinLookup()))
      {
        intent.putExtra("uin", this.syncParams.uin);
        intent.putExtra("key_uin", Long.valueOf(this.syncParams.uin));
        intent.putExtra("key_nickname", NickUtil.getNickName(Long.valueOf(this.syncParams.uin).longValue()));
      }
      QZLog.i("QZoneSyncAccountActivity", "sycnAccount success,forward to destination :" + this.syncClassName + ",uin:" + this.fromUin);
      super.forwardToDestination();
    }
  }

  /**
   * Does nothing; the quick login that loginLastUser opens is the only recovery for failed checks.
   */
  @Override
  protected void handleInvalidParams()
  {
  }

  @Override
  protected void onLoginResult(QZoneResult result)
  {
    // Only the openid-to-uin result, code 1000013, is handled here; every result still reaches the
    // base class afterwards.
    if (result != null)
      switch (result.what)
      {
      case 1000013:
        if (result.isSucceed())
        {
          Map uinMap = (Map)result.getData();
          if ((uinMap != null) && (uinMap.size() > 0))
          {
            // A missing map entry becomes the text null through String.valueOf; the check below
            // turns that into an empty uin and stops without calling onSyncSuccess.
            this.syncParams.uin = String.valueOf(uinMap.get(this.syncParams.openId));
            if (this.syncParams.uin == null)
              this.syncParams.uin = "";
          }
          if ("null".equals(this.syncParams.uin))
          {
            this.syncParams.uin = "";
            break;
          }
          onSyncSuccess();
          break;
        }
        QZLog.e("QZoneSyncAccountActivity", "MSG_GET_UIN_BY_OPENID error:" + result.getFailMessage());
        this.syncParams.uin = "";
        break;
      default:
        break;
      }
    super.onLoginResult(result);
  }

  @Override
  protected void onSyncSuccess()
  {
    // startSync returns true while a lookup is pending, which holds back the base success
    // handling.
    if (!startSync())
      super.onSyncSuccess();
  }

  @Override
  protected void prepareSync()
  {
    LoginManager.getInstance().login(createFastLoginRequest(this.loginCallback, this.fromUin, true));
  }

  @Override
  public void startSyncAccount(Activity activity, Bundle savedInstanceState)
  {
    super.startSyncAccount(activity, savedInstanceState);
  }

  @Override
  protected void readIntentExtras(Intent intent)
  {
    super.readIntentExtras(intent);
  }

  private static class SyncParams
  {
    public String appId = null;
    public String hostOpenId = null;
    public String openId = null;
    public String target = null;
    public String uin = null;

    private SyncParams()
    {
      Zygote.class.getName();
    }

    SyncParams(SamsungSyncAccountLogicMarker marker)
    {
      this();
      Zygote.class.getName();
    }

    public boolean needsUinLookup()
    {
      // A null target needs a lookup; only shuoshuo and mainpage, matched exactly, skip it.
      return (!"shuoshuo".equals(this.target)) && (!"mainpage".equals(this.target));
    }
  }
}
