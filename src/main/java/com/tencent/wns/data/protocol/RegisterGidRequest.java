/*
 * Asks the server for a gid using an empty WnsCmdRegisterGidReq body and passes the returned gid
 * to the callback. The cryptor depends on the login type: the A2 key for types 0 and 4, and the B2
 * GT for types 1 to 3. When the ticket or key is absent, the request is sent in plain form. Both
 * outcomes record a statistic under getCommand(), and a success also flushes the access collector.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_SERVICE.WnsCmdRegisterGidReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdRegisterGidRsp;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

import dalvik.system.Zygote;

public class RegisterGidRequest extends Request {
	private static final String TAG = "RegisterGidRequest";

	private String code;

	public RegisterGidRequest(String code, long uin, int loginType, String openId) {
		super(uin);
		Zygote.class.getName();
		this.code = code;
        setOpenId(openId);
		setLoginType(loginType);
	}
	
	/**
	 * This constructor leaves code and openId unset.
	 */
	public RegisterGidRequest(long uin, int loginType) {
		super(uin);
		Zygote.class.getName();
		setLoginType(loginType);
	}

	@Override
	void requestSuccess(QmfDownstream rsp) {
		if (null == rsp) {
			return;
		}
		// A null downstream returns before any statistic; an empty body skips the callback but
		// still records the statistic and flushes.
		if (rsp.BusiBuff != null && rsp.BusiBuff.length > 0) {
			WnsLog.i(TAG, String.format("[S:%d] ", getSeqNo()) + "RegisterGidRequest success");
			WnsCmdRegisterGidRsp getGidRsp = WupTool.decodeWup(WnsCmdRegisterGidRsp.class, rsp.BusiBuff);
			if (null == getGidRsp) {
				WnsLog.e(TAG, "WnsCmdGetGidByBusiIdRsp null");
				return;
			}

			if (null != mCallback) {
				mCallback.onDataSendSuccess(getResponseUin(), 0, getGidRsp.gid, mHasTlv);
			}
		}

		statistic(getCommand(), rsp, "protocol = " + getProtocol());

		AccessCollector.getInstance().forceDeliver();
		AccessCollector.getInstance().flush();
	}

	@Override
	void requestFailed(int errCode, String errMsg) {
		WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo()) + "RegisterGidRequest failed errCode = " + errCode);
		if (null != mCallback) {
			mCallback.onDataSendFailed(getResponseUin(), errCode, errMsg);
		}

		statistic(getCommand(), errCode, "protocol = " + getProtocol());
	}

	@Override
	byte[] getBusiData() {
		return WupTool.encodeWup(new WnsCmdRegisterGidReq());
	}

	@Override
	protected Cryptor getCryptor() {
		// Example: loginType 4 with a stored A2 ticket whose StKey is set gives WNSCryptor mode 3
		// with that key, while loginType 2 with a B2 ticket whose B2Gt is null gives EmptyCryptor.
		// The looked-up ticket is also kept in the a2ticket or b2ticket field.
		switch (getLoginType()) {
		case 0:
		case 4:
			a2ticket = TicketDB.getLocalA2Ticket(this.getUIN());
			//如果存在票据
			if(null != a2ticket){
				//如果A2KEY存在
				if (null != a2ticket.getStKey()) {
					//使用A2KEY进行加密
					return new WNSCryptor((byte) 3, a2ticket.getStKey());
				}else{
					//使用无加密模式
					return new EmptyCryptor();
				}
			}
			break;
		case 1:
		case 2:
		case 3:
			b2ticket = TicketDB.getLocalB2Ticket(this.getUIN());
			//如果存在票据
			if(null != b2ticket){
				//如果B2GT存在
				if(null != b2ticket.getB2Gt()){
					//使用B2GT加密
					return new WNSCryptor((byte) 1, b2ticket.getB2Gt());
				}else{
					//使用无加密模式
					return new EmptyCryptor();
				}
			}
			break;
		default:
			break;
		}
		// Reached when no ticket is stored for the uin or the login type is outside 0 to 4.
		return new EmptyCryptor();
	}
}
