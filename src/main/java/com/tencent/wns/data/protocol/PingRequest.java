/*
 * Sends "wns.ping" as a fixed, ready-made packet instead of one built from a body. A success needs
 * no handling, and failures are logged with the error text and forwarded to the callback.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

import dalvik.system.Zygote;

public class PingRequest extends Request {
	
	private static final String TAG = "PingRequest";

	public PingRequest(long uin) {
		super(uin);
		Zygote.class.getName();
		setCommand("wns.ping");
	}

	@Override
	void requestSuccess(QmfDownstream rsp) {
	}

	@Override
	void requestFailed(int errCode, String errMsg) {
		WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo())
				+ String.format("[C:%s] ", getCommand())
				+ "requestFailed errCode = " + errCode
				+ com.tencent.wns.data.Error.getErrorMessage(errCode));
		if (null != mCallback) {
			mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
		}
	}

	@Override
	byte[] getBusiData() {
		//ping不需要业务包
		return null;
	}
	
	//返回固定的PING包数据
	@Override
	public byte[] executeRequest(long uin, boolean bForSendToServer){
		// Ignores uin and bForSendToServer and builds a new 32-byte array on each call, so callers
		// may change the result without affecting later pings.
		return new byte[]{119,110,115,0,0,0,0,32,2,0,0,0,1,0,0,1,0,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	}

}
