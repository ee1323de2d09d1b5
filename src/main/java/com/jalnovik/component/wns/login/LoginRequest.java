/*
 * Holds one login's parameters, hands the login to a LoginAgent by type, and reports progress and
 * outcome to a QZoneServiceCallback as QZoneResult objects. setLoginAgent must be called before
 * startLogin. The callback first gets a start event, then the agent's outcome through
 * handleLoginSuccess, handleLoginFailed or onNeedVerifyCode. Failure and network-disabled results
 * carry this request itself as data. When the callback is null, every report is logged and
 * dropped.
 */
package com.jalnovik.component.wns.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.protocol.global.QZoneCode;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.media.utils.BitmapUtils;

/**
 * 基础登录请求。
 *
 */
public class LoginRequest {

	private static final String TAG = "LoginRequest";
	
	/**
	 * startLogin maps each type to one agent call; FAST_LOGIN, RMB_PWD_LOGIN and AUTO_LOGIN all go
	 * to fastLogin with only the account.
	 */
	public enum LoginType {
		PWD_LOGIN, RMB_PWD_LOGIN, AUTO_LOGIN, MOBILEQQ_LOGIN ,FAST_LOGIN, MOBILE_QQ_FAST_LOGIN, MOBILEQQ_LOGIN_NEW,
		MOBILEQQ_OAUTH_LOGIN
	}
	
	/**
	 * May be null; every send method then logs and sends nothing.
	 */
	protected QZoneServiceCallback serviceCallback;
	
	protected LoginType loginType;
	protected String account;
	protected String password;
	/**
	 * Read only by the PWD_LOGIN, MOBILE_QQ_FAST_LOGIN and MOBILEQQ_LOGIN_NEW branches of
	 * startLogin.
	 */
	protected boolean autoLogin = true;
	protected boolean guest = false;
	/**
	 * Used instead of password by MOBILE_QQ_FAST_LOGIN and MOBILEQQ_LOGIN_NEW.
	 */
	protected byte[] pwdA1;
	/**
	 * Read only by the MOBILEQQ_OAUTH_LOGIN branch, which passes it with password.
	 */
	protected long expireTime;//一般用于token,QQ帐号互通的登录
	
	/**
	 * startLogin calls this without a null check, so it must be set first.
	 */
	protected LoginAgent loginAgent;
	
	public LoginRequest(QZoneServiceCallback serviceCallback, LoginType loginType, String account) {
		this.serviceCallback = serviceCallback;
		this.loginType = loginType;
		this.account = account;
	}

	/**
	 * loginType must be non-null, because the switch dereferences it. Guest mode is set and every
	 * other account is logged out before the start event and the type-specific call.
	 */
	protected void startLogin() {
	    if (QZLog.isDebug()) {
	    	QZLog.i("starttime", "Login--LoginRequest startLogin()-Start: loginType="+loginType.name());
	    }
		loginAgent.setGusetMode(guest);
		loginAgent.logoutAllExcept(account);
		sendStartLoginEvent();
		
		switch (loginType) {
		case PWD_LOGIN:
			loginAgent.login(account, password, autoLogin);
			break;
		case FAST_LOGIN:
		case RMB_PWD_LOGIN:
		case AUTO_LOGIN:
			loginAgent.fastLogin(account);
			break;
		case MOBILE_QQ_FAST_LOGIN:
			loginAgent.login(account, pwdA1, autoLogin);
			break;
		case MOBILEQQ_LOGIN_NEW:
			loginAgent.loginTemp(account, pwdA1, autoLogin);
			break;
		case MOBILEQQ_LOGIN:
			// No credential is sent for this type; only the account is synced.
			loginAgent.syncQQAccount(account, false);
			break;
		case MOBILEQQ_OAUTH_LOGIN:
			loginAgent.qqOauthLogin(account, password, expireTime);
			break;
		default:
			break;
		}
	
	}

	public void handleLoginSuccess(QzoneUser user) {
		sendSuccessResult(user);
	}

	/**
	 * A null loginType sends and logs nothing. Only AUTO_LOGIN and FAST_LOGIN are checked for the
	 * network case. For example, FAST_LOGIN failing with -55 goes to
	 * onAutoLoginWhenNetworkDisable(-55), but RMB_PWD_LOGIN failing with -55 gets a plain fail
	 * result, even though both log in through fastLogin.
	 */
	public void handleLoginFailed(int result, String errorMessage) {
		if(loginType != null){
			QZLog.e(TAG, "handleLoginFailed result=" + result+",errorMessage=" + errorMessage+",loginType=" + loginType.name());
			switch (loginType) {
			case AUTO_LOGIN:
			case FAST_LOGIN:
				if (isLoginFailedByNetworkDisable(result)) {
					onAutoLoginWhenNetworkDisable(result);
				} else {
					sendFailResult(result, errorMessage);
				}
				break;
			case PWD_LOGIN:
			case RMB_PWD_LOGIN:
			case MOBILEQQ_LOGIN:
			case MOBILE_QQ_FAST_LOGIN:
			case MOBILEQQ_LOGIN_NEW:
				sendFailResult(result, errorMessage);
				break;
			case MOBILEQQ_OAUTH_LOGIN:
				sendFailResult(result, errorMessage);
				QZLog.e(TAG, "handleLoginFailed MOBILEQQ_OAUTH_LOGIN");
				break;
			default:
				QZLog.e(TAG, "handleLoginFailed donothing loginType=" + loginType.name());
				break;
			}
		}
	}

	/**
	 * Packs the agent's code, its message and this request into one result.
	 */
	public void sendFailResult( int result, String errorMessage) {
		if (QZLog.isDebug()) {
			QZLog.d(TAG, "sendFailResult result=" + result+",errorMessage="+errorMessage);
		}
		if (serviceCallback != null) {
			QZoneResult st = new QZoneResult(1000006);
			st.setReturnCode(result);
			st.setMessage(errorMessage);
			st.setData(this);
			
			serviceCallback.onResult(st);
		} else {
			QZLog.i(TAG, "sendFailResult but serviceCallback is null!");
		}
	}
	
	/**
	 * The result carries no data, message or return code.
	 */
	public void sendStartLoginEvent() {
		if (QZLog.isDebug()) {
			QZLog.d(TAG, "sendStartLoginEvent ...");
		}
		if (serviceCallback != null) {
			QZoneResult st = new QZoneResult(1000010);
			serviceCallback.onResult(st);
		} else {
			QZLog.i(TAG, "sendStartLoginEvent but serviceCallback is null!");
		}
	}

	/**
	 * The logged-in user is the result's data.
	 */
	protected void sendSuccessResult(QzoneUser user) {
		if (QZLog.isDebug()) {
			QZLog.d(TAG, "sendSuccessResult ...");
		}
		if (serviceCallback != null) {
			QZoneResult st = new QZoneResult(1000005);
			st.setData(user);
			QZLog.d("starttime","Login--LoginRequest sendSuccessResult()-Start:");
			serviceCallback.onResult(st);
		} else {
			QZLog.i(TAG, "login success but serviceCallback is null!");
		}
	}

	/**
	 * The message comes from QZoneCode for the code; the agent's message is dropped on this path.
	 */
	protected void onAutoLoginWhenNetworkDisable(int result) {
		if (QZLog.isDebug()) {
			QZLog.d(TAG, "onAutoLoginWhenNetworkDisable result");
		}
		if (serviceCallback != null) {
			QZoneResult st = new QZoneResult(1000009);
			st.setData(this);
			st.setReturnCode(result);
			
			String message = QZoneCode.getErrorMessage(result);
			st.setMessage(message);
			serviceCallback.onResult(st);
		} else {
			QZLog.i(TAG, "onAutoLoginWhenNetworkDisable but serviceCallback is null!");
		}
	}
	
	/**
	 * 需要输入验证码
	 */
	public void onNeedVerifyCode(byte[] data, String errorMsg) {
		// data must be non-null. If decoding runs out of memory, bitmap stays null and the result
		// is still sent with null data.
		if (serviceCallback != null) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, BitmapUtils.getOptions());
			} catch (OutOfMemoryError e) {
				QZLog.e(TAG, "onNeedVerifyCode OOM.", e);
			}
			if (serviceCallback != null) {
				QZoneResult st = new QZoneResult(1000007);
				st.setData(bitmap);
				st.setMessage(errorMsg);
			
				serviceCallback.onResult(st);
			} else {
				QZLog.i(TAG, "login need verifyCode but serviceCallback is null!");
			}
		}
	}

	public QZoneServiceCallback getServiceCallback() {
		return serviceCallback;
	}

	public void setServiceCallback(QZoneServiceCallback serviceCallback) {
		this.serviceCallback = serviceCallback;
	}

	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isGuest() {
		return guest;
	}

	public void setGuest(boolean guest) {
		this.guest = guest;
	}

	/**
	 * Only -55 counts; every other code, including 0, yields false.
	 */
	public static boolean isLoginFailedByNetworkDisable(int result) {
		switch (result) {
		case -55 :
			return true;
		}
		return false;
	}
	
	public void setLoginAgent(LoginAgent loginAgent) {
		this.loginAgent = loginAgent;
	}
	
	public byte[] getPwdA1() {
		return pwdA1;
	}

	public void setPwdA1(byte[] pwdA1) {
		this.pwdA1 = pwdA1;
	}
	
	public void setExpireTime(long t) {
		this.expireTime = t;
	}

	@Override
	public String toString() {
		// Leaves out password, pwdA1 and expireTime.
		return " [loginType=" + loginType + ", account=" + account + ", autoLogin="
				+ autoLogin + ", guest=" + guest + "]";
	}
	
}
