/*
 * Wraps a caller's already-encoded business payload as a Request. The inherited send path gets the
 * payload through getBusiData and gets a cryptor chosen by encType. Results go back through the
 * OnDataSendListener: success passes the downstream and mHasTlv, and failure passes an error code
 * that may be remapped first. When isTlv is true, the constructor sets two bits in flag.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.WnsCmdMap;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;
import com.tencent.wns.util.crypt.NoneCryptor;
import com.tencent.wns.util.crypt.WNSCryptor;

public class TransferRequest extends Request {

	private static final String TAG = "TransferRequest";

	private static final int TLV_MASK = 16;
	private static final int TLV_NEW_MASK = 524288; //0x00080000 

	byte[] transferData = null;

	public TransferRequest(long uin, byte[] buffer, String command, boolean isTlv, boolean mNeedCompress, int encType, int timeout,
						   RetryInfo info, OnDataSendListener callback) {
		super(uin);

		this.setNeedCompress(mNeedCompress);
		this.setCommand(command);
		this.setCallback(callback);
		this.encType = encType;
		this.timeOut = timeout;
		transferData = buffer;
		retryinfo = info;

		// Both TLV bits are set together; when isTlv is false, flag is left as the parent set it.
		if (isTlv) {
			flag |= TLV_MASK;
			flag |= TLV_NEW_MASK;
		}
	}

	@Override
	void requestSuccess(QmfDownstream downsteam) {
		// An exception thrown by the listener is logged and swallowed, so it does not reach the
		// send path.
		try {
			if (mCallback != null) {
				mCallback.onDataSendSuccess(getResponseUin(), 0, downsteam,
						mHasTlv);
			}
		} catch (Exception e) {
			WnsLog.e(TAG, "Transfer request exception", e);
		}
	}

	@Override
	void requestFailed(int cookie, String desc) {
		WnsLog.e(
				TAG,
				String.format("[S:%d] ", this.getSeqNo())
						+ String.format("[C:%s] ", this.getCommand())
						+ "requestFailed errCode = " + cookie
						+ com.tencent.wns.data.Error.getErrorMessage(cookie));

		if (mCallback != null) {
			int _errCode = cookie;
			// 2103 becomes 563 only when the command starts with "$" and WnsCmdMap has short
			// commands disabled; in every other case it passes through unchanged.
			if (cookie == 2103) {
				if (getCommand().startsWith("$") && !WnsCmdMap.instance().enableShortCommand()) {
					//如果命令字是需要转换成为短命令字的，且服务器不支持短命令字，
					_errCode = 563;
					WnsLog.e(TAG, "The server not support short command, pls uses long command!");
				}
			}
			//wechat accesstoken过期错误码转换
			if ((_errCode == 1920 || _errCode == 1952 || _errCode == 1950 || _errCode == 1922) && getTokenType() == 193) {
				WnsLog.e(TAG, "wechat access token expired, wns error no = " + _errCode + ", reset errorno = " + 606);
				_errCode = 606;
			}
			mCallback.onDataSendFailed(getResponseUin(), _errCode, desc);
		}
	}

	@Override
	byte[] getBusiData() {
		return transferData;
	}

	@Override
	protected Cryptor getCryptor() {
		Cryptor crt = null;

		// Mode 1 keys a WNSCryptor with the stored B2 ticket's B2Gt, and mode 3 uses the stored A2
		// ticket's st key. If the ticket or its key is missing, either mode falls back to
		// EmptyCryptor. Mode 2 always gives EmptyCryptor, and mode 0 or any unknown value gives
		// NoneCryptor.
		switch (encType) {
			case 0:
				crt = new NoneCryptor();
				break;
			case 1:
				// This case looks the ticket up by stream.getUin(), while mode 3 uses getUIN().
				b2ticket = TicketDB.getLocalB2Ticket(stream.getUin());
				if (null != b2ticket) {
					if (null != b2ticket.getB2Gt()) {
						crt = new WNSCryptor((byte) 1, b2ticket.getB2Gt());
					} else {
						crt = new EmptyCryptor();
					}
				} else {
					crt = new EmptyCryptor();
				}
				break;
			case 2:
				crt = new EmptyCryptor();
				break;
			case 3:
				a2ticket = TicketDB.getLocalA2Ticket(getUIN());
				if (null != a2ticket) {
					if (null != a2ticket.getStKey()) {
						crt = new WNSCryptor((byte) 3, a2ticket.getStKey());
					} else {
						crt = new EmptyCryptor();
					}
				} else {
					crt = new EmptyCryptor();
				}
				break;
			default:
				crt = new NoneCryptor();
				break;
		}
		return crt;
	}

	int encType = 0;
}
