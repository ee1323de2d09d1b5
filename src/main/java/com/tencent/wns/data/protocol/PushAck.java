/*
 * Acknowledges a group push with "GroupService.PushAck". The body is encoded once in the
 * constructor from the push fields, and the request is marked as needing no response and no
 * compression. Its success and failure handlers only log.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.PUSHAPI.PushAckReq;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;

import dalvik.system.Zygote;

public class PushAck extends Request {
	
	private static final String TAG = "PushAck";
	byte[] busiData;
	public PushAck(long uin, String guid, int Flag, long pushTime, String mark, byte pkgFlag) {
		super(uin);
		Zygote.class.getName();
		setNeedResponse(false);
		setNeedCompress(false);
		setCommand("GroupService.PushAck");
		// Encoded at construction, so every getBusiData call returns this same array without
		// encoding again.
		busiData = WupTool.encodeWup(new PushAckReq(guid, Flag, pushTime, mark, pkgFlag));
	}

	@Override
	void requestSuccess(QmfDownstream rsp) {
		WnsLog.i(TAG, String.format("[S:%d] ", getSeqNo())
				+ "requestSuccess"); 
	}

	@Override
	void requestFailed(int errCode, String errMsg) {
		WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo())
				+ "requestFailed errCode = " + errCode);
	}

	@Override
	byte[] getBusiData() {
		return busiData;
	}
}
