/*
 * A lazily created singleton that passes QR code verify and close requests to the WNS client and
 * turns each reply into a NetworkEngine event. A null safeSign or sessionId makes no remote call
 * and sends a failure event with -1 at once. Verify uses events 7 and 8, close uses 9 and 10.
 * Replies go through onVerify2DCode and onClose2DCode, which turn the byte fields into strings.
 */
package com.jalnovik.component.wns.login;

import android.text.TextUtils;

import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.utils.log.QZLog;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

public class WnsQRCodeLoginAgent implements QRCodeLoginAgent {

	private static WnsQRCodeLoginAgent sQRCodeLoginAgent = null;
	
	private final static String TAG = "WnsQRCodeLoginAgent";
	
	private WnsQRCodeLoginAgent() {
	}
	
	/**
	 * Double-checked locking creates the instance once under the class lock.
	 */
	public static WnsQRCodeLoginAgent getInstance() {
		if (sQRCodeLoginAgent == null) {
			synchronized (WnsQRCodeLoginAgent.class) {
				if (sQRCodeLoginAgent == null) {
					sQRCodeLoginAgent = new WnsQRCodeLoginAgent();
				}
			}
		}
		return sQRCodeLoginAgent;
	}	
	
	/**
	 * 验证二维码
	 * @param account
	 * @param accept
	 * @param safeSign
	 */
	@Override
	public void verify2DCode(String account, boolean accept, String safeSign) {
		if (safeSign != null) {
			WnsClientInn.getInstance()
					.getWnsClient()
					.statepassVerify(account, accept, safeSign, 0,
							new RemoteCallback.StatePassCallback() {

								@Override
								public void onStatePassFinished(
										RemoteData.StatePassArgs args,
										RemoteData.StatePassResult result) {
									
									// The args are ignored; only the result's account, app name
									// bytes, error bytes and code are forwarded.
									onVerify2DCode(result.getUserAccount(),
											result.getAppName(), result.getErrMsg(), result.getResultCode());
								}
							});

		} else {
			// Sends only account and -1, with no message, whereas a remote failure on the same
			// event also sends a message.
			notify(8, account, Integer.valueOf(-1));
		}
	}

	/**
	 * 关闭二维码
	 * @param account
	 * @param sessionId
	 */
	@Override
	public void close2DCode(String account, String sessionId) {
		if (sessionId != null) {
			WnsClientInn.getInstance()
					.getWnsClient()
					.statepassClose(account, sessionId, 0,
							new RemoteCallback.StatePassCallback() {

								@Override
								public void onStatePassFinished(
										RemoteData.StatePassArgs args,
										RemoteData.StatePassResult result) {
									onClose2DCode(result.getUserAccount(),
											result.getAppName(), result.getErrMsg(), result.getResultCode());
								}
							});
		} else {
			notify(10, account, Integer.valueOf(-1));
		}
	}
	
	/**
	 * On success the app name is sent, or an empty string when its bytes are null. Bytes become
	 * text in the platform default charset.
	 */
	void onVerify2DCode(String uin, byte[] appBytes, byte[] errMsg, int ret) {
		String appName;
		if (appBytes == null) {
			appName = "";
		} else {
			appName = new String(appBytes);
		}
		QZLog.i(TAG, "onVerify2DCode[userAccount: "+uin+",ret:"+ret+",appName:"+appName+"]");
		if (ret == 0) {
			notify(7, uin, appName);
		} else {
			// A null errMsg is treated as empty here. An empty message falls back
			// to the library's text for ret.
			String errMsgStr = errMsg == null ? "" : new String(errMsg);
			if(TextUtils.isEmpty(errMsgStr)){
				errMsgStr = com.tencent.wns.data.Error.getErrorMessage(ret);
			}
			notify(8, uin, Integer.valueOf(ret), errMsgStr);
		}
	}

	/**
	 * A failed close with no message sends an empty string and has no library fallback, unlike
	 * verify.
	 */
	void onClose2DCode(String uin, byte[] appBytes, byte[] errMsg, int ret) {
		QZLog.i(TAG, "onClose2DCode[userAccount: "+uin+",ret:"+ret+"]");
		if (ret == 0) {
			notify(9, uin);
		} else {
			String errMsgStr = "";
			if(errMsg != null && errMsg.length > 0){
				errMsgStr = new String(errMsg);
			}
			notify(10, uin, Integer.valueOf(ret), errMsgStr);
		}
	}
	
	/**
	 * params reach listeners in order, so listeners read them by position.
	 */
	public void notify(int event, Object... params) {
		NetworkEngine.getInstance().notify(event, params);
	}
	
}
