/*
 * Keeps the app's logged-in account in step with an account passed in through a launching
 * activity's intent. onCreate and onResume read the intent flag and compare the current login with
 * either the stored mobile-QQ account or the last login user. On a mismatch they call startSync,
 * which logs in through LoginManager with the shared loginCallback. That callback shows and
 * dismisses a blocking progress dialog on the activity held by the weak reference, records the new
 * account, or opens the login screen when the login fails. saveInstanceState and the restore step
 * in onCreate carry the account across activity recreation.
 */
package com.jalnovik.app.mobileqq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jalnovik.app.QZoneApplication;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.login.LoginRequest;
import com.jalnovik.module.login.ui.QZoneLoginActivity;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.iSingleProcess;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.sc.activity.SplashActivity;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

public class MobileQQSyncManager {
	private static MobileQQSyncManager sInstance = null;
	private final String logTag = "MobileQQSyncManager";
	private DialogUtils.LoadingDialog loadingDialog;
	/**
	 * Set by startSync before each login: true means going back to the last login user, false
	 * means switching to the mobile-QQ account. The callback reads it later to pick the dialog
	 * title and to decide whether to store the returned account.
	 */
	private volatile boolean rollback = false;
	private WeakReference<Activity> activityRef;
	private String mobileQQAccount = null;
	/**
	 * One callback is shared by both login paths in startSync and by fastRestoreUser; it acts on a
	 * few result codes and ignores all others.
	 */
	private QZoneServiceCallback loginCallback = new QZoneServiceCallback() {
		{
			Zygote.class.getName();
		}

		public void onResult(QZoneResult result) {
			switch (result.what) {
			// Shows the sync dialog, titled "restoring account info" when rolling back and
			// "switching account" otherwise.
			case 1000010:
				if (MobileQQSyncManager.this.rollback) {
					MobileQQSyncManager.this.showSyncDialog("正在恢复账号信息");
				} else {
					MobileQQSyncManager.this.showSyncDialog("正在切换账号");
				}
				break;
			// A forward sync stores the account from the returned QzoneUser, so later
			// isAccountMatched checks compare against it; a rollback leaves the stored mobile-QQ
			// account unchanged.
			case 1000005:
				if (!MobileQQSyncManager.this.rollback)
					MobileQQSyncManager.this.saveAccountFromResult(result);
				QZoneApplication.eventNotifier.onLogin(LoginManager.getInstance().getUin());
				QZLog.i("MobileQQSyncManager", "restore QzoneUser Success,loginUser:" + result.getData());
				MobileQQSyncManager.this.dismissLoadingDialog();
				break;
			// These three codes all fall back to the interactive login screen, started from the
			// activity in activityRef; if that activity has been collected, nothing is started.
			case 1000006:
			case 1000007:
			case 1000009:
				QZLog.i("MobileQQSyncManager", "restore QzoneUser Fail [reason:" + result.what + ",errorCode:" + result.getReturnCode() + ",message:" + result.getMessage() + "]");
				MobileQQSyncManager.this.startLoginActivity(MobileQQSyncManager.this.getActivity());
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Bound to the main looper so the delayed dismiss in showSyncDialog runs on the UI thread.
	 */
	private BaseHandler handler = new BaseHandler(Looper.getMainLooper());

	private MobileQQSyncManager() {
		Zygote.class.getName();
	}

	private void dismissLoadingDialog() {
		// Any Throwable from checking or dismissing the dialog is swallowed, and the field is
		// still cleared so the next showSyncDialog builds a new dialog.
		try {
			if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
				this.loadingDialog.dismiss();
		} catch (Throwable e) {
		}
		this.loadingDialog = null;
	}

	private void showSyncDialog(String title) {
		Activity activity = getActivity();
		if ((activity != null) && (!activity.isFinishing())) {
			// The title is set only when the dialog is created, so a second call while a dialog is
			// still held keeps the first title.
			if (this.loadingDialog == null) {
				this.loadingDialog = DialogUtils.createLoadingDialog(activity);
				this.loadingDialog.setCancelable(false);
				this.loadingDialog.setTitleText(title);
			}
			if (!this.loadingDialog.isShowing()) {
				this.loadingDialog.show();
			}
		}

		// The dismiss is scheduled even when no dialog could be shown, and it fires after the
		// 2000L delay whether or not the login has finished.
		this.handler.postDelayed(new Runnable() {
			{
				Zygote.class.getName();
			}

			public void run() {
				MobileQQSyncManager.this.dismissLoadingDialog();
			}
		}, 2000L);
	}

	public static MobileQQSyncManager getInstance() {
		if (sInstance == null) {
			synchronized (MobileQQSyncManager.class) {
				sInstance = new MobileQQSyncManager();
			}
		}
		return sInstance;
	}

	public String getMobileQQAccount() {
		return this.mobileQQAccount;
	}

	public void setMobileQQAccount(String mobileQQAccount1) {
		this.mobileQQAccount = mobileQQAccount1;
	}

	/**
	 * Reads the int extra params_from_type with a default of 1 and treats only the value 2 as
	 * flagged, so a missing extra, a null activity or a null intent all give false.
	 */
	public static boolean isFromMobileQQ(Activity activity) {
		if (activity == null) {
			return false;
		}
		Intent inte = activity.getIntent();
		if (inte != null) {
			int fromType = inte.getIntExtra("params_from_type", 1);
			return fromType == 2;
		}
		return false;
	}

	/**
	 * Copies the flag onto an outgoing intent only when the current activity carries it, so the
	 * next activity runs the same checks in onCreate and onResume.
	 */
	public static void markFromMobileQQ(Activity activity, Intent intent) {
		if (isFromMobileQQ(activity))
			intent.putExtra("params_from_type", 2);
	}

	/**
	 * Writes the account under qzone:lastmobileqq, which onCreate reads back, and lets
	 * LoginManager save its own state; iSingleProcess activities are skipped, as they are in
	 * onCreate and onResume.
	 */
	public void saveInstanceState(Activity activity, Bundle outState) {
		if (!(activity instanceof iSingleProcess)) {
			if (getMobileQQAccount() != null) {
				outState.putString("qzone:lastmobileqq", getMobileQQAccount());
			}
			LoginManager.getInstance().onSaveInstanceState(outState);
		}
	}

	/**
	 * Restores LoginManager state first, then re-establishes the saved user through
	 * fastRestoreUser with loginCallback, and reports a login event when the restored uin is
	 * positive.
	 */
	private void restoreInstanceState(Activity activity, Bundle savedInstanceState) {
		if (activity instanceof iSingleProcess) {
			return;
		}
		LoginManager.getInstance().onRestoreInstanceState(savedInstanceState);
		QzoneUser user = LoginManager.getInstance().getCurrentUser();
		if (user != null) {
			LoginManager.getInstance().fastRestoreUser(String.valueOf(user.getUin()), user.getAccount(), "restoreInstance",
					this.loginCallback);
			long uin = LoginManager.getInstance().getUin();
			if (uin > 0L)
				QZoneApplication.eventNotifier.onLogin(uin);
			if (activity != null)
				LogUtil.d("MobileQQSyncManager", "onRestoreInstanceState from onCreate:" + uin
						+ ",activity:" + activity.getClass().getName());
			else
				LogUtil.d("MobileQQSyncManager", "onRestoreInstanceState from onCreate:" + uin);
		}
	}

	public void onCreate(Activity activity, Bundle savedInstanceState) {
		boolean isFromMQQ;
		// Splash and iSingleProcess activities neither restore state nor become the dialog host.
		if ((activity instanceof iSingleProcess) || (activity instanceof SplashActivity))
			return;
		// Restoring must come before isAccountMatched, which reads the current user from
		// LoginManager.
		if (savedInstanceState != null)
			restoreInstanceState(activity, savedInstanceState);
		this.activityRef = new WeakReference(activity);
		isFromMQQ = isFromMobileQQ(activity);

		// The saved account is taken back only for flagged activities, and it overwrites the
		// in-memory account, with null if the key is absent.
		if ((savedInstanceState != null) && (isFromMQQ)) {
			String mobileFromSaveInstance = savedInstanceState.getString("qzone:lastmobileqq");
			setMobileQQAccount(mobileFromSaveInstance);
		}

		// With no target account there is nothing to sync to: a flagged activity is finished, and
		// any other activity just returns.
		if (getMobileQQAccount() == null) {
			if (isFromMQQ) {
				activity.finish();
			}
			return;
		}

		// Example: a flagged activity whose login differs from the stored mobile-QQ account calls
		// startSync(false) to switch; an unflagged one whose login differs from the last login
		// user calls startSync(true) to roll back.
		if (!(isAccountMatched(isFromMQQ)))
			startSync(!isFromMQQ);
	}

	public void onResume(Activity activity)
	{
		if ((activity instanceof iSingleProcess) || (activity instanceof SplashActivity))
			return;
		// Repeats the mismatch check each time the activity comes back to the front.
		boolean isFromMQQ = isFromMobileQQ(activity);
		if ((isFromMQQ) && (getMobileQQAccount() == null));

		if ((!(isAccountMatched(isFromMQQ))))
			startSync(!isFromMQQ);
	}

	/**
	 * Defaults to true, so no sync starts unless there is a current user, a last login user and
	 * non-null accounts on both. Only then is the current account compared, with the stored
	 * mobile-QQ account when flagged or with the last login user's account otherwise.
	 */
	private boolean isAccountMatched(boolean isFromMobileQQ) {
		boolean ret = true;
		if (LoginManager.getInstance().getCurrentUser() != null) {
			QzoneUser lastUser = LoginManager.getInstance().getLastLoginUser();
			if ((lastUser != null) && (LoginManager.getInstance().getAccount() != null) && (lastUser.getAccount() != null)) {
				if (isFromMobileQQ)
					ret = LoginManager.getInstance().getAccount().equals(getMobileQQAccount());
				else
					ret = LoginManager.getInstance().getAccount().equals(lastUser.getAccount());
			}
		}

		return ret;
	}

	public void saveAccountFromResult(QZoneResult result) {
		if (result != null) {
			QzoneUser qUser = (QzoneUser) result.getData();
			if (qUser != null) {
				setMobileQQAccount(qUser.getAccount());
			}
		}
	}

	protected void startLoginActivity(Activity context) {
		if (context != null) {
			Intent intentLogin = new Intent(context, QZoneLoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP plus
			// FLAG_ACTIVITY_SINGLE_TOP. An existing login screen is brought to the front instead
			// of being stacked again.
			intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 1100 is what the calling activity receives back in onActivityResult.
			context.startActivityForResult(intentLogin, 1100);
		}
	}

	private Activity getActivity() {
		if (this.activityRef != null)
			return this.activityRef.get();
		return null;
	}

	/**
	 * Rollback logs in the last login user again through fastlogin and does nothing if there is
	 * none; the forward path sends a MOBILEQQ_LOGIN request for the stored account with auto-login
	 * off and guest on.
	 */
	private void startSync(boolean rollback) {
		this.rollback = rollback;
		QZLog.e("MobileQQSyncManager", "<<<<<<<<startSync,mRollback" + this.rollback + ">>>>>>>>>>>>");
		if (this.rollback) {
			QzoneUser qUser = LoginManager.getInstance().getLastLoginUser();
			if (qUser != null) {
				String lastLoginAccount = qUser.getAccount();
				LoginManager.getInstance().fastlogin(this.loginCallback, lastLoginAccount);
			}
		} else {
			LoginRequest loginRequest = new LoginRequest(this.loginCallback, LoginRequest.LoginType.MOBILEQQ_LOGIN,
					getMobileQQAccount());
			loginRequest.setAutoLogin(false);
			loginRequest.setGuest(true);
			LoginManager.getInstance().login(loginRequest);
		}
	}
}
