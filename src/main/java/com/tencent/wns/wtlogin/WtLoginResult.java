/*
 * Holds the outcome of one login task: the error code kept by WtBaseResult plus tickets, account
 * info, an optional verification image and message text. WtHelper.onLoginResult fills every field
 * except extra, while the error paths in WtHelper and WtLoginTask set only the code, so the other
 * getters may return null there.
 */
package com.tencent.wns.wtlogin;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;

/**
 * 登录结果
 * 
 */
public class WtLoginResult extends WtBaseResult {

	/** 登录成功后的返回 **/
	private A2Ticket a2Ticket;
	/** 用户信息 */
	private AccountInfo accountInfo;
	/** 验证码信息 */
	private byte[] verifyCodeImage;
	private String extra;

	private String errMsg;

	public WtLoginResult() {

	}

	public A2Ticket getA2Ticket() {
		return a2Ticket;
	}

	public void setA2Ticket(A2Ticket a2Ticket) {
		this.a2Ticket = a2Ticket;
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	public byte[] getVerifyCodeImage() {
		return verifyCodeImage;
	}

	public void setVerifyCodeImage(byte[] verifyCodeImage) {
		this.verifyCodeImage = verifyCodeImage;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * 获取返回提示文本
	 * 
	 * @return
	 */
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * 设置登录错误返回的文本
	 * 
	 * @param errMsg
	 */
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("WtLoginResult [");
		sb.append("a2Ticket=").append(a2Ticket);
		sb.append(", accountInfo=").append(accountInfo);
		// Reports only whether an image is present, not its bytes.
		sb.append(", verifyCodeImage=").append(verifyCodeImage != null ? "YES" : "N/A");
		sb.append(", extra=").append(extra);

		sb.append(", errCode=").append(getErrCode());
		sb.append(", errMsg=").append(errMsg);
		sb.append("]");

		return sb.toString();
	}

}
