/*
 * Acknowledges a received push with "wns.pushrsp" and expects no response. The nested PushRspData
 * carries the push time and mark. getBusiData encodes them together with the device UID, its ASCII
 * form and a power-saving byte into a PushRsp. Success and failure are only logged.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.PUSHAPI.PushRsp;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;

import dalvik.system.Zygote;

public class PushResponseAck extends Request {
	/**
	 * Holds the push time and mark echoed back to the server; the field defaults are 0 and "", but
	 * the constructor sets both.
	 */
	public static class PushRspData {
		public PushRspData(long _pushTime, String _Mark){
			Zygote.class.getName();
			setPushTime(_pushTime);
			setMark(_Mark);
		}
		private long pushTime = 0;

		public long getPushTime() {
			return pushTime;
		}

		public void setPushTime(long pushTime) {
			this.pushTime = pushTime;
		}

		private String Mark = "";

		public String getMark() {
			return Mark;
		}

		public void setMark(String mark) {
			Mark = mark;
		}
	}

	private static final String TAG = "PushResponseAck";

	byte[] UID = null;
	boolean isInPowerSavingMode = false;
	PushRspData pushRspData = null;
	
	
	public PushResponseAck(long uin, PushRspData pushRspData, byte[] uid, boolean isInPowerSavingMode) {
		
		super(uin);
		Zygote.class.getName();
		setNeedResponse(false);
		setCommand("wns.pushrsp");
		// As in the register request, UID is looked up from TicketDB for the uin, and the uid
		// argument is not used.
		UID = TicketDB.getDeviceUID(uin);
		this.pushRspData = pushRspData;
		this.isInPowerSavingMode = isInPowerSavingMode;
	}

	@Override
	void requestSuccess(QmfDownstream rsp) {
		WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO)
				+ String.format("[S:%d] ", getSeqNo()) + "requestSuccess");

	}

	@Override
	void requestFailed(int errCode, String errMsg) {
		WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)
				+ String.format("[S:%d] ", getSeqNo())
				+ "requestFailed errCode = " + errCode);
	}

	@Override
	byte[] getBusiData() {
		// pushRspData must be non-null here; isInPowerSavingMode is sent as byte 1 when true and 0
		// otherwise.
		byte busiBuff[] = WupTool.encodeWup(new PushRsp(UID, pushRspData.pushTime,
				pushRspData.Mark, (byte) (isInPowerSavingMode ? 1 : 0),Convert.bytesToASCIIString(UID)));
		return busiBuff;
	}
}
