/*
 * Describes one login request and runs it on WtHelper's handler thread, where run maps the action
 * to a WtBaseHelper call. A returned code other than 257 finishes the task at once with a
 * WtLoginResult carrying that code; 257 leaves completion to WtHelper.onLoginResult or
 * onLoginError, which find the task by its ID. The ID joins account, appId and subAppId, so the
 * values a callback passes must match those the task held when WtHelper.execute stored it.
 */
package com.tencent.wns.wtlogin;

import com.tencent.base.Global;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.WnsGlobal;

import oicq.wlogin_sdk.request.WUserSigInfo;

/**
 * 登录任务
 * 
 * 
 */
public class WtLoginTask extends WtBaseTask implements Const.WtLogin {

	public static final long SPECIAL_TASK = 0;
	/** 提交验证码时 appId=0, subAppId=-1 */
	public static final long SUBMIT_VERIFY_CODE = -1;
	/** 刷新验证码时 appId=0, subAppId=-2 */
	public static final long REFRESH_VERIFY_CODE = -2;

	private int action;

	private long subAppId;
	/**
	 * Default source app id, kept only when the no-argument constructor is used and setSourceAppId
	 * is not called.
	 */
	private long sourceAppId = 549000910L;
	/** 密码或验证码 */
	private byte[] param;

	private Object extra;

	/**
	 * Builds the key used both for merging in WtHelper.execute and for lookup in callbacks; e.g.
	 * getId("12345", 0, -1) gives Login#12345#0#-1.
	 */
	public static String getId(String userAccount, long appId, long subAppId) {
		return "Login#" + userAccount + "#" + appId + "#" + subAppId;
	}

	public WtLoginTask() {

	}

	/**
	 * For actions 106 and 105 the given appId and subAppId are discarded and replaced by 0 and the
	 * matching negative constant, so such tasks for one account share a key across apps.
	 */
	public WtLoginTask(String userAccount, int action, byte[] param, long sourceAppId, long appId, long subAppId) {
		this.setNameAccount(userAccount);
		this.setAction(action);
		this.setSourceAppId(sourceAppId);
		this.setParam(param);
		if (action == 106) {
			this.setAppId(0L);
			this.setSubAppId(REFRESH_VERIFY_CODE);
		} else if (action == 105) {
			this.setAppId(0L);
			this.setSubAppId(SUBMIT_VERIFY_CODE);
		} else {
			this.setAppId(appId);
			this.setSubAppId(subAppId);
		}
	}

	@Override
	public void run() {
		int result = this.run(this.getAction());
		// 257: 结果将异步回调
		if (result != 257) {
			WtLoginResult loginResult = new WtLoginResult();
			loginResult.setErrCode(result);
			this.finish(loginResult);
		}
	}

	@Override
	public String getTaskId() {
		// Action 107 moves subAppId into the appId slot and puts 0 in the subAppId slot; e.g.
		// account 12345 with subAppId 7 gives Login#12345#7#0.
		if (action == 107) {
			return getId(this.getNameAccount(), this.getSubAppId(), 0);
		}
		return getId(this.getNameAccount(), this.getAppId(), this.getSubAppId());
	}

	/**
	 * Returns the SDK call's code, or 522 when the action matches no case.
	 */
	public int run(int action) {
		int result = 522;
		WtBaseHelper helper = WtHelper.getHelper();
		switch (action) {
		case Const.WtLogin.ACTION_PASSWORD:
			result = helper.login(this.getNameAccount(), this.getAppId(), this.getSubAppId(), null, this.getParam(), null);
			break;
		case Const.WtLogin.ACTION_PASSWORD_SIG:
			result = helper.login(this.getNameAccount(), this.getAppId(), this.getSubAppId(), null, null, null);
			break;
		case Const.WtLogin.ACTION_A2:
			// 如果是需要密码登录
			if (helper.IsNeedLoginWithPasswd(this.getNameAccount(), this.getSourceAppId())) {
				// Recurses into the ACTION_PASSWORD_SIG case, a login with neither password nor A1
				// bytes.
				result = this.run(Const.WtLogin.ACTION_PASSWORD_SIG);
			} else {
				// Otherwise it logs in with the source app id, passing this task's appId as the
				// last argument.
				result = helper.login(this.getNameAccount(), this.getSourceAppId(), this.getSubAppId(), this.getAppId());
			}
			break;
		case Const.WtLogin.ACTION_SYNC_FROM_MSF:
			MobileQQSync.MobileQQSyncHelper sync = new MobileQQSync.MobileQQSyncHelper();
			WnsLog.i(WtBaseTask.class.getSimpleName(), "task begin " + this);
			// The source app id is narrowed to int here. The callback stores extraData in extra,
			// then hands the synced A2, D2 and A2Key, or nulls when no account came back, to the
			// helper's sync.
			sync.sync(Global.getContext(), (int) this.getSourceAppId(), this.getNameAccount(), new MobileQQSync.OnSyncAccountCompleteListener() {
				@Override
				public void onSyncAccountComplete(MobileQQSync.MobileQQAccount account, String extraData) {
					WnsLog.i(WtBaseTask.class.getSimpleName(), "task begin complete ,account=" + account + ", extraData=" + extraData);
					WtLoginTask.this.setExtra(extraData);
					if (account == null) {
						WtHelper.getHelper().sync(getNameAccount(), getAppId(), getSubAppId(), null, null, null);

					} else {
						WtHelper.getHelper().sync(getNameAccount(), getAppId(), getSubAppId(), account.A2, account.D2, account.A2Key);
					}
				}
			});
			// Completion arrives later through the sync callback, so run must not finish the task
			// now.
			result = 257;
			break;
		case Const.WtLogin.ACTION_LOCAL:
			// 直接给本地登录
			WUserSigInfo sigInfo = helper.GetLocalSig(this.getNameAccount(), this.getAppId());
			// Reports the stored local signatures straight away with code 0 through the helper;
			// 257 then keeps run from finishing the task a second time.
			helper.onLoginResult(this.getNameAccount(), this.getAppId(), this.getSubAppId(), sigInfo, null, 0, false, null);
			result = 257;
			break;
		case Const.WtLogin.ACTION_REFRESH_VERIFY_CODE:
			// appId and subAppId are reset before the call, so getTaskId yields the 0 and
			// REFRESH_VERIFY_CODE form.
			this.setAppId(0);
			this.setSubAppId(REFRESH_VERIFY_CODE);
			result = helper.refresh(this.getNameAccount());
			break;
		case Const.WtLogin.ACTION_VERIFY_CODE:
			// Same reset as above, giving the 0 and SUBMIT_VERIFY_CODE form of the key.
			this.setAppId(0);
			this.setSubAppId(SUBMIT_VERIFY_CODE);
			result = helper.login(this.getNameAccount(), this.getParam());
			break;
		case Const.WtLogin.ACTION_WTLOGIN_FASTLOGIN:
			// The source app id passed here is the fixed default rather than this task's
			// sourceAppId; the client app id comes from WnsGlobal.
			result = helper.fastLogin(Global.getContext(), this.getNameAccount(), 549000910L, WnsGlobal.getClient().getAppId(), this.getAppId(), this.getSubAppId(), this.getParam());
			break;
		case Const.WtLogin.ACTION_OPEN_PLATFORM:
			result = helper.open(this.getNameAccount(), this.getSourceAppId(), this.getSubAppId());
			break;
		case Const.WtLogin.ACTION_WT_FASTLOGIN_A1:
		case Const.WtLogin.ACTION_WT_FASTLOGIN_A1_TEMP:
			byte[] a1 = this.getParam();
			// Only the length of a1 is logged, 0 when it is absent, never its bytes.
			WnsLog.i(WtBaseTask.class.getSimpleName(), "input a1=" + (a1 == null ? 0 : a1.length));
			result = helper.login(this.getNameAccount(), this.getAppId(), this.getSubAppId(), null, null, a1);
			break;
		}

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("WtLoginTask [");
		sb.append("action=").append(action);
		sb.append(", sourceAppId=").append(sourceAppId);
		sb.append(",appId=").append(getAppId());
		sb.append(", subAppId=").append(subAppId);
		// Prints only whether param is set, keeping its bytes out of the text.
		sb.append(", param=").append(param == null ? "<NULL>" : "<OK>");
		sb.append(", extra=").append(extra);
		sb.append("]");

		return sb.toString();
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getSourceAppId() {
		return sourceAppId;
	}

	public void setSourceAppId(long sourceAppId) {
		this.sourceAppId = sourceAppId;
	}

	public long getSubAppId() {
		return subAppId;
	}

	public void setSubAppId(long subAppId) {
		this.subAppId = subAppId;
	}

	public byte[] getParam() {
		return param;
	}

	public void setParam(byte[] param) {
		this.param = param;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object object) {
		this.extra = object;
	}

}
