/*
 * Holds the inputs of one registration step and runs it on WtHelper's handler thread, calling the
 * WtBaseHelper method picked by the action. Each step reads only the fields it needs; e.g.
 * REG_RESEND_DOWN_MSG passes none. When the call returns 257 the task waits for
 * WtHelper.onRegisterResult or onRegError to end it; any other code finishes it at once with a
 * WtRegResult holding that code.
 */
package com.tencent.wns.wtlogin;

import com.tencent.wns.data.Const;

/**
 * 注册任务
 * 
 */
public class WtRegTask extends WtBaseTask implements Const.WtLogin {

	/** 动作 */
	private int action;
	/** 密码加密类型 */
	private int type;
	/** 手机号 */
	private String mobile;
	/** 上传的名称 */
	private String appName;
	/** 上传的版本 */
	private String appVersion;
	/** 国家 */
	private int country;
	/** 语言 */
	private int language;
	/** 验证码类型 */
	private int sigpictype;
	/** 验证字符串 */
	private String checkMsg;
	/** CGI自定义字符串 */
	private String cgiMsg;
	/** 密码 */
	private String password;

	/**
	 * The key depends only on the action, so a second task with the same action, while one is
	 * pending, is merged into it by WtHelper.execute and its own inputs are never sent; e.g.
	 * action 3 gives Register#3.
	 */
	public static String getId(int action) {
		return "Register#" + action;
	}

	public WtRegTask(String userAccount, long appId, int action, int type, String mobile, String appName, String appVersion, int country, int language, int sigpictype, String checkMsg, String cgiMsg, String password) {
		this.setNameAccount(userAccount);
		this.setAppId(appId);
		this.setAction(action);
		this.setType(type);
		this.setMobile(mobile);
		this.setAppName(appName);
		this.setAppVersion(appVersion);
		this.setCountry(country);
		this.setLanguage(language);
		this.setSigpictype(sigpictype);
		this.setCheckMsg(checkMsg);
		this.setCgiMsg(cgiMsg);
		this.setPassword(password);
	}

	public WtRegTask() {

	}

	@Override
	public String getTaskId() {
		// Because account and appId are left out of the key, the result callback can find the task
		// from the action number alone.
		return getId(this.getAction());
	}

	@Override
	public void run() {
		int result = this.run(this.getAction());
		// 257: 结果将异步回调
		if (result != 257) {
			WtRegResult regResult = new WtRegResult();
			regResult.setErrCode(result);
			this.finish(regResult);
		}
	}

	/**
	 * Returns the helper's code, or 522 when the action matches no case.
	 */
	public int run(int action) {
		int ret = 522;
		WtBaseHelper helper = WtHelper.getHelper();
		switch (action) {
		case Const.WtLogin.REG_QUERY_ACCOUNT:
			// Account lookup uses the account name, the password encryption type and the app id.
			ret = helper.queryAccount(this.getNameAccount(), this.getType(), this.getAppId());
			break;
		case Const.WtLogin.REG_SUBMIT_MOBILE:
			// Mobile submission uses the app name, version, country, language and
			// verification-image type set in the constructor.
			ret = helper.submitMobile(this.getMobile(), this.getAppName(), this.getAppId(), this.getAppVersion(), this.getCountry(), this.getLanguage(), this.getSigpictype());
			break;
		case Const.WtLogin.REG_RESEND_DOWN_MSG:
			ret = helper.resendDownloadMsg();
			break;
		case Const.WtLogin.REG_QUERY_UPMSG_STATUS:
			ret = helper.queryUploadMsgStatus();
			break;
		case Const.WtLogin.REG_SUBMIT_CHECKMSG:
			ret = helper.submitCheckMsg(this.getCheckMsg());
			break;
		case Const.WtLogin.REG_SUBMIT_PASSWORD:
			// checkMsg is passed again here, together with cgiMsg, the password and the encryption
			// type.
			ret = helper.submitPassword(this.getCheckMsg(), this.getCgiMsg(), this.getPassword(), this.getType());
			break;
		}
		return ret;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public int getSigpictype() {
		return sigpictype;
	}

	public void setSigpictype(int sigpictype) {
		this.sigpictype = sigpictype;
	}

	public String getCheckMsg() {
		return checkMsg;
	}

	public void setCheckMsg(String checkMsg) {
		this.checkMsg = checkMsg;
	}

	public String getCgiMsg() {
		return cgiMsg;
	}

	public void setCgiMsg(String cgiMsg) {
		this.cgiMsg = cgiMsg;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
