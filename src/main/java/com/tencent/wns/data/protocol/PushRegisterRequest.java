/*
 * Registers or unregisters push delivery for a uin, choosing "wns.anony.register" for uin 999 and
 * "wns.push.register" otherwise. The constructor stores the on/off switch, flag, scene and vendor
 * push ids. getBusiData encodes them with the device UID into a WnsCmdPushRegisterReq, and
 * requestSuccess decodes the reply and hands its UID to the callback. Failures are logged with
 * session and sequence numbers and forwarded to the callback.
 */
package com.tencent.wns.data.protocol;

import com.tencent.base.data.Convert;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdPushRegisterReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdPushRegisterRsp;
import com.tencent.wns.util.WupTool;

import dalvik.system.Zygote;

public class PushRegisterRequest extends Request {
	private static final String TAG = "PushRegisterRequest";

	public boolean onoff = true;
	public int pushFlag = 1;
	byte[] UID = null;
	public String xiaomiId;
	public String huaweiId;
	
	/**
	 * 应用场景
	 */
	private short scene = 0;
	
	
	public PushRegisterRequest(long uin, boolean onoff, int pushFlag,
			byte[] uid, short scene, String xiaomiId, String huaweiId) {
		super(uin);
		Zygote.class.getName();
		if(uin == 999L){
			setCommand("wns.anony.register");
		}else{
			setCommand("wns.push.register");
		}
		// UID comes from TicketDB for this uin, not from the uid argument; it is sent both as
		// bytes and as its ASCII string form.
		UID = TicketDB.getDeviceUID(uin);
		this.onoff = onoff;
		this.pushFlag = pushFlag;
		this.scene = scene;
		this.xiaomiId = xiaomiId;
		this.huaweiId = huaweiId;
	}
	
	@Override
	void requestSuccess(QmfDownstream rsp) {
		// A null response or an empty body counts as finished, and no callback is made.
		if (null != rsp && null != rsp.BusiBuff && rsp.BusiBuff.length > 0) {
			WnsCmdPushRegisterRsp rspPackage = WupTool.decodeWup(
					WnsCmdPushRegisterRsp.class, rsp.BusiBuff);
			if (null == rspPackage) {
				WnsLog.e(TAG, "WnsCmdPushRegisterRsp null");
				return;
			}
			if (null != mCallback) {
				mCallback.onDataSendSuccess(getResponseUin(), 0, rspPackage.UID, false);
			}	
		}
	}

	@Override
	void requestFailed(int errCode, String errMsg) {
		WnsLog.e(TAG,String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + 
				"PUSH-REGISTER Request Failed errCode = " + errCode);
		if(null != mCallback){
			mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
		}
	}

	@Override
	byte[] getBusiData() {
		WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + String.format("[S:%d] ", getSeqNo()) + 
				"PUSH-REGISTER buildBusiData,anonyId="+anonymousId + ",xiaomiId=" + xiaomiId + ",huaweiId=" + huaweiId);
		byte busiBuff[] = WupTool.encodeWup(new WnsCmdPushRegisterReq(UID, null,
				onoff, false, (short) 0, 
				(short) 0, Convert.bytesToASCIIString(UID), pushFlag, "", scene, "", xiaomiId, huaweiId));
		int busiLen = busiBuff.length;
		// An encoding of zero length is replaced by a single space byte, so the body sent is never
		// empty.
		if (busiLen == 0) {
			byte zero[] = new byte[1];
			zero[0] = ' ';
			busiBuff = zero;
		}

		return busiBuff;
	}

	public short getScene() {
		return scene;
	}

	public void setScene(short scene) {
		this.scene = scene;
	}
}
