/*
 * Drives an account sync started by another app's intent. startSyncAccount compares the caller's
 * uin with the current or last stored login, then does one of three things: it forwards at once,
 * it fast-logs-in the stored account, or it starts a subclass sync guarded by a timeout. Login
 * results reach loginCallback, move to the main thread and are handled in onLoginResult. On
 * success that leads to forwardToDestination; otherwise it falls back to an external quick-login
 * agent. The agent's reply comes back through onActivityResult, whose decrypted payload starts a
 * password login on the same callback.
 */
package com.jalnovik.module.scheme.countsync;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jalnovik.app.AppConfig;
import com.jalnovik.app.QzoneAppStatusManager;
import com.jalnovik.app.mobileqq.MobileQQSyncManager;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.debug.SpeedReport;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.login.LoginRequest;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;

import dalvik.system.Zygote;

import java.util.HashMap;

import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.RSACrypt;

public abstract class SyncAccountLogic {

	/**
	 * Maps the class name received in the intent to the name actually launched. startSyncAccount
	 * swaps in the mapped value, and forwardToDestination only launches names found among the
	 * map's values.
	 */
	static protected HashMap<String, String> classNameMap = new HashMap();
	protected String fromUin;
	protected String skinId;
	protected String syncClassName;
	protected String lastUin;
	protected String lastDbUin;
	protected int syncCmd;
	/**
	 * Created lazily. launchQuickLoginActivity generates its key pair and sends the public key,
	 * and onActivityResult decrypts the returned buffer with this same instance, so both paths
	 * must share this one object.
	 */
	private RSACrypt rsaCrypt;
	protected Activity activity;
	private DialogUtils.LoadingDialog loadingDialog = null;
	private LoginManager loginManager = LoginManager.getInstance();
	/**
	 * Runs on the main looper. Message 1 is the sync timeout posted by startSync and removed by
	 * cancelTimeout or by most login results; message 5 closes the loading dialog and finishes the
	 * activity.
	 */
	BaseHandler handler = new BaseHandler(Looper.getMainLooper()) {
		{
			Zygote.class.getName();
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				QZLog.i("QZoneSyncAccountActivity", "sync account timeout,uin:" + fromUin);
				SyncAccountLogic.this.showErrorAndLogin("加载超时!", true);
				break;
			case 5:
				SyncAccountLogic.this.dismissLoading();
				SyncAccountLogic.this.activity.finish();
			}
		}
	};

	protected abstract boolean checkSyncParams();

	protected abstract void prepareSync();

	protected abstract void handleInvalidParams();

	public SyncAccountLogic(Activity activity) {
		Zygote.class.getName();
		this.activity = activity;
	}

	/**
	 * Step values as used in this class: 13 or 14 record whether a login was active, 11 or 12
	 * record how success was reached, 10000 marks an error exit and 10001 a quick-login launch.
	 */
	public static void reportStep(int step) {
		MMSystemReporter.report("mobileQQSync", step, "", true);
	}

	protected void showSyncParamError(boolean lastLogin) {
		showErrorAndLogin("同步参数错误!", lastLogin);
	}

	/**
	 * Shows the toast and schedules the finish. With forceLogin set, it also logs the previous
	 * account back in, if loginLastUser's conditions allow.
	 */
	protected void showErrorAndLogin(String errorText, boolean forceLogin) {
		reportStep(10000);
		showToastAndExit(errorText);
		if (forceLogin)
			loginLastUser();
	}

	/**
	 * Does nothing unless both uins are known and differ. For example, fromUin "111" with lastUin
	 * "222" fast-logs in "222" without a callback, while equal values or a null lastUin skip the
	 * login.
	 */
	private void loginLastUser() {
		if ((this.fromUin == null) || (this.lastUin == null) || (this.fromUin.equals(this.lastUin)))
			return;
		this.loginManager.login(createFastLoginRequest(null, this.lastUin, false));
	}

	protected LoginRequest createFastLoginRequest(QZoneServiceCallback callback, String account, boolean isShowCaptcha) {
		LoginRequest mLoginRequest = new LoginRequest(callback, LoginRequest.LoginType.FAST_LOGIN, account);
		mLoginRequest.setGuest(isShowCaptcha);
		return mLoginRequest;
	}

	/**
	 * Order matters: the subclass starts the sync first, then the dialog shows and a 180000 ms
	 * (three-minute) timeout is armed. If no login result removes message 1 in time, the handler
	 * shows a timeout error and logs the last user back in.
	 */
	private void startSync() {
		prepareSync();
		QZLog.i("QZoneSyncAccountActivity", "start sync account[uin:" + this.fromUin + "]");
		showLoading("加载中");
		this.handler.sendEmptyMessageDelayed(1, 180000L);
	}

	/**
	 * Toast failures are swallowed so that the finish through message 5, one second later, is
	 * still scheduled.
	 */
	private void showToastAndExit(String text) {
		try {
			ToastUtils.show(this.activity, text);
		} catch (Exception e) {
		}
		this.handler.sendEmptyMessageDelayed(5, 1000L);
	}

	protected void readIntentExtras(Intent intent) {
		this.fromUin = intent.getStringExtra("selfUin");
		this.syncClassName = intent.getStringExtra("ClassNameSync");
		QZLog.i("QZoneSyncAccountActivity", "syncClassName:" + this.syncClassName + ",fromUin:" + this.fromUin + ",syncCmd:" + this.syncCmd + ",skinId:" + this.skinId);
	}

	/**
	 * The branch depends on which uin the caller matches. If it matches neither the active login
	 * nor the stored last user, a full sync starts. A match with the active login forwards at
	 * once. A match with only the stored user starts a fast login whose result returns through
	 * loginCallback. Any exception, including a null fromUin reaching equals, ends in a parameter
	 * error without re-login.
	 */
	public void startSyncAccount(Activity activity, Bundle savedInstanceState) {
		readIntentExtras(activity.getIntent());
		if (!checkSyncParams()) {
			handleInvalidParams();
			return;
		}

		// An unmapped name is logged but kept. forwardToDestination later refuses it unless it
		// names the detail activity or is the browser keyword.
		String className = classNameMap.get(this.syncClassName);
		if (className == null)
			QZLog.e("QZoneSyncAccountActivity", "sycnAccount New,no activity matched :" + this.syncClassName + ",uin:" + this.fromUin);
		else
			this.syncClassName = className;
		// Only one of lastUin and lastDbUin is set here. lastUin is set when getUin is nonzero;
		// otherwise lastDbUin comes from the last stored user and stays null if there is none.
		try {
			long uin = LoginManager.getInstance().getUin();
			if (uin != 0L) {
				reportStep(14);
				this.lastUin = String.valueOf(uin);
			} else {
				reportStep(13);
				QzoneUser loginUser = LoginManager.getInstance().getLastLoginUser();

				this.lastDbUin = (loginUser != null ? loginUser.getAccount() : null);
			}
			QZLog.i("QZoneSyncAccountActivity", "fromUin:" + this.fromUin + ",lastUin:" + this.lastUin);
			if ((!this.fromUin.equals(this.lastUin)) && (!(this.fromUin.equals(this.lastDbUin)))) {
				startSync();
			} else if (this.fromUin.equals(this.lastUin)) {
				MobileQQSyncManager.getInstance().setMobileQQAccount(this.fromUin);
				onSyncSuccess();
			} else if (this.fromUin.equals(this.lastDbUin)) {
				LoginManager.getInstance().fastlogin(this.loginCallback, this.lastDbUin);
			} else {
				QZLog.e("QZoneSyncAccountActivity", "参数异常 ==》lastUin:" + this.lastUin + ",lastDBuin:" + this.lastDbUin + ",fromUin:" + this.fromUin);
				showErrorAndLogin("参数异常", false);
			}
		} catch (Exception e) {
			QZLog.e("QZoneSyncAccountActivity", e.getMessage(), e);
			showSyncParamError(false);
		}
	}

	public void cancelTimeout() {
		this.handler.removeMessages(1);
	}

	public void onDestroy() {
		dismissLoading();
	}

	/**
	 * Dismiss failures are ignored so that teardown through onDestroy or message 5 never throws.
	 */
	protected void dismissLoading() {
		try {
			if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
				this.loadingDialog.dismiss();
		} catch (Throwable e) {
		}
	}

	/**
	 * The dialog is built once, non-cancelable, and reused; later calls only change its title and
	 * show it again.
	 */
	protected void showLoading(String text) {
		if (this.loadingDialog == null) {
			this.loadingDialog = DialogUtils.createLoadingDialog(activity);
			this.loadingDialog.setCancelable(false);
		}
		this.loadingDialog.setTitleText(text);
		this.loadingDialog.show();
	}

	/**
	 * Reports 12 when the caller matched neither known uin, meaning a full sync ran, and 11 when
	 * it matched the active or stored login.
	 */
	protected void onSyncSuccess() {
		reportStep(!(this.fromUin.equals(this.lastUin)) && !(this.fromUin.equals(this.lastDbUin)) ? 12 : 11);
		SpeedReport.g().end(SpeedReport.Point.SYNC_LOGIN);
		forwardToDestination();
	}

	/**
	 * Reports the source and target, then routes on syncClassName. An empty name just finishes. A
	 * name containing the detail activity is started with the intent's own component. The keyword
	 * openurlwithcheck opens the intent's url extra in the browser. Any other name must be a value
	 * of classNameMap, or the activity finishes without launching anything.
	 */
	protected void forwardToDestination() {
		dismissLoading();
		QZLog.i("QZoneSyncAccountActivity", "sycnAccount success,forward to destination :" + this.syncClassName + ",uin:" + this.fromUin);

		QzoneAppStatusManager.setLaunchFrom("4");
		QzoneAppStatusManager.setReportSource("sync_account");
		QzoneAppStatusManager.setReportTo(this.syncClassName);
		QzoneAppStatusManager.reportOther();

		if (!TextUtils.isEmpty(this.syncClassName)) {
			if (!(this.syncClassName.contains("QZoneSyncAccountDetailActivity"))) {
				SpeedReport.g().cancelStartupReport();
			}
			// The incoming intent is reused, so its original extras travel along with the added
			// account and source extras.
			Intent intent = this.activity.getIntent();
			intent.putExtra("mobileqqq:params_uin", this.fromUin);
			intent.putExtra("mibileqq:params_account", this.fromUin);
			intent.putExtra("params_from_type", 2);
			intent.putExtra("source", "sync_account");
			intent.putExtra("to", this.syncClassName);
			if (!(this.syncClassName.contains("QZoneSyncAccountDetailActivity"))) {
				if ("openurlwithcheck".equals(this.syncClassName)) {
					String url = intent.getStringExtra("url");

					Bundle extras = intent.getExtras();
					ForwardUtil.toBrowser(this.activity, url, false, extras);
					this.activity.finish();
					return;
				}

				if (!classNameMap.containsValue(this.syncClassName)) {
					QZLog.e("QZoneSyncAccountActivity", "sycnAccount,no activity matched :" + this.syncClassName + ",uin:" + this.fromUin);
					this.activity.finish();
					return;
				}

				intent.setClassName("com.tencent.qzweiduan40", this.syncClassName);
			}
			// Launch failures are swallowed; the activity finishes either way.
			try {
				this.activity.startActivity(intent);
			} catch (Throwable e) {
			}
		}
		this.activity.finish();
	}

	/**
	 * Every result except code 1000010 cancels the timeout. Code 1000005 saves the account and
	 * forwards. Code 1000006 with return code -55 shows the message and exits without re-login.
	 * Any other 1000006 return code, or code 1000007, falls back to the quick-login agent.
	 */
	protected void onLoginResult(QZoneResult result) {
		if (result == null)
			return;
		if (result.what != 1000010)
			this.handler.removeMessages(1);
		switch (result.what) {
		case 1000005:
			MobileQQSyncManager.getInstance().saveAccountFromResult(result);
			QZLog.i("QZoneSyncAccountActivity", "SyncAccount success,loginUser:" + result.getData());
			onSyncSuccess();
			break;
		case 1000006:
			dismissLoading();
			int errorCode = result.getReturnCode();
			QZLog.i("QZoneSyncAccountActivity", "SyncAccount Fail [reason:" + result.what + ",errorCode:" + errorCode + ",message:" + result.getMessage() +  ",uin:" + this.fromUin + "]");
			if (errorCode == -55) {
				showErrorAndLogin(result.getMessage(), false);
			} else {
				launchQuickLoginActivity();
			}
			break;
		case 1000007:
			dismissLoading();
			launchQuickLoginActivity();
			QZLog.i("QZoneSyncAccountActivity", "SyncAccount Fail Need VerifyCode,To LoginPage");
			break;
		}
	}

	/**
	 * Results may arrive off the main thread, so they are re-posted to the main-looper handler.
	 * This keeps onLoginResult, with its dialog and activity calls, on the main thread.
	 */
	protected QZoneServiceCallback loginCallback = new QZoneServiceCallback() {
		{
			Zygote.class.getName();
		}

		public void onResult(final QZoneResult result) {
			if (Looper.myLooper() == Looper.getMainLooper())
				SyncAccountLogic.this.onLoginResult(result);
			else
				SyncAccountLogic.this.handler.post(new Runnable() {
					{
						Zygote.class.getName();
					}

					public void run() {
						SyncAccountLogic.this.onLoginResult(result);
					}
				});
		}
	};

	/**
	 * Returns true only for request code 1. There, RESULT_OK (-1) counts as sync success, and
	 * anything else is a parameter error followed by re-login of the last user. Request code 2 is
	 * the reply to launchQuickLoginActivity.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = true;
		switch (requestCode) {
		case 1:
			if (resultCode == -1)
				onSyncSuccess();
			else
				showSyncParamError(true);
			break;
		case 2:
			// Missing extras are treated as a cancelled login: the last user is logged back in and
			// the activity finishes one second later.
			if ((data == null) || (data.getExtras() == null)) {
				QZLog.d("QZoneSyncAccountActivity", "login data is null,用户取消登录");
				dismissLoading();
				loginLastUser();

				this.handler.sendEmptyMessageDelayed(5, 1000L);
			} else {
				Bundle extras = data.getExtras();
				String uin;
				int retCode = extras.getInt("quicklogin_ret");
				ErrMsg errMsg = (ErrMsg) extras.getParcelable("ERRMSG");
				// On retCode 0 the buffer is decrypted with the key pair from
				// launchQuickLoginActivity. If that yields data, it is used for a password login
				// whose result returns through loginCallback; a null result is only logged.
				if (retCode == 0) {
					uin = extras.getString("quicklogin_uin");
					byte[] buff = extras.getByteArray("quicklogin_buff");
					if (this.rsaCrypt == null) {
						this.rsaCrypt = new RSACrypt(this.activity);
					}
					byte[] decrypted = this.rsaCrypt.DecryptData(null, buff);
					QZLog.d("QZoneSyncAccountActivity", "buff is null " + (decrypted == null));
					if (decrypted != null)
						LoginManager.getInstance().pwdlogin(this.loginCallback, uin, decrypted);
				} else {
					QZLog.d("QZoneSyncAccountActivity", "login fail " + (errMsg == null ? "null" : errMsg.getMessage()));
					showSyncParamError(true);
				}
			}
			result = false;
			break;
		default:
			result = false;
		}
		return result;
	}

	/**
	 * Returns without launching if the agent activity cannot be resolved. Otherwise a key pair is
	 * generated when rsaCrypt is still null, its public key is sent with the app ids and the
	 * action, and the reply arrives in onActivityResult under request code 2.
	 */
	protected void launchQuickLoginActivity() {
		reportStep(10001);

		Intent intent = new Intent();
		intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
		ResolveInfo resolveInfo = this.activity.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
		if (resolveInfo == null)
			return;
		if (this.rsaCrypt == null) {
			this.rsaCrypt = new RSACrypt(this.activity);
			this.rsaCrypt.GenRSAKey();
		}
		Bundle bundle = new Bundle();
		bundle.putLong("dstSsoVer", 1L);
		bundle.putLong("dstAppid", 549000910L);
		bundle.putLong("subDstAppid", AppConfig.appDataId);

		bundle.putByteArray("dstAppVer", new String("1").getBytes());
		bundle.putByteArray("publickey", this.rsaCrypt.get_pub_key());
		intent.putExtra("key_params", bundle);
		intent.putExtra("key_action", "action_quick_login");
		this.activity.startActivityForResult(intent, 2);
	}
}
