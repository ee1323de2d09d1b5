/*
 * Performs the "wns.loginnouin" login for a request identified by a string id instead of a known
 * uin. getBusiData creates an OpenSSLNative instance, derives a public key from the id and sends
 * it in plain form together with the id. requestSuccess then reads the server public key and the
 * assigned uin from the downstream Extra, derives a shared key with that same instance, decrypts
 * BusiBuff and decodes it into a B2 ticket for the callback. Because ecdh is only set in
 * getBusiData, that call must come before requestSuccess. Each failure after a response is
 * reported with code 526.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginNoUinReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginNoUinRsp;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginRsp;
import com.tencent.wns.openssl.OpenSSLNative;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.crypt.Cryptor;
import com.tencent.wns.util.crypt.EmptyCryptor;

import dalvik.system.Zygote;

import oicq.wlogin_sdk.tools.cryptor;

public class NoUinRequest extends Request {
	private static final String TAG = "NoUinRequest";
	/**
	 * Public key produced from mId in getBusiData and sent in the outgoing request.
	 */
	private byte[] mKey;

	/**
	 * Set in getBusiData and reused in requestSuccess, so the shared key comes from the same
	 * instance that produced mKey.
	 */
	OpenSSLNative ecdh;

	private String mId;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public NoUinRequest(String id, long uin) {
		super(uin);
		Zygote.class.getName();
		setCommand("wns.loginnouin");
		setId(id);
	}

	@Override
	void requestSuccess(QmfDownstream downstream) {
		if (null == downstream) {
			return;
		}

		// 获取Extra中的服务器公钥
		long responseUin = 0L;
		byte[] publicKey = null;
		byte[] busiBuff = null;

		try {
			UniAttribute uniAttr = new UniAttribute();
			uniAttr.decode(downstream.Extra);

			WnsCmdLoginNoUinRsp respBuf = (WnsCmdLoginNoUinRsp) uniAttr
					.get("wns.loginnouin");
			responseUin = respBuf.uin_id_ex;
			publicKey = respBuf.public_serverkey;

		} catch (Exception e) {
			WnsLog.e(TAG, "Extra Decode Failed", e);
		}
		// If Extra could not be decoded, responseUin is still 0, and both the request uin and the
		// response uin are overwritten with 0.
		this.setUIN(responseUin);
		setResponseUin(responseUin);

		busiBuff = downstream.BusiBuff;

		// Stays null unless a server key, a body and a non-null shared key all exist; if
		// getBusiData never ran, ecdh is null, the call throws inside the try, is logged, and
		// wupBuff also stays null.
		byte wupBuff[] = null;
		// 判断服务器公钥是否存在
		if (null == publicKey) {
			// 服务器公钥不存在，报公钥错误的错误码，业务包不做处理
			if (null != mCallback) {
				mCallback.onDataSendFailed(responseUin, 526,
						"服务器的公钥获取失败");
			}
		} else {
			if (null != busiBuff) {
				// 用服务器公钥对包进行协商解密
				try {
					byte[] shareKey = ecdh.generatePriKeyPro(publicKey, mId);
					if (shareKey != null) {
						wupBuff = cryptor.decrypt(busiBuff, 0, busiBuff.length,
								shareKey);
					}
				} catch (Exception e) {
					WnsLog.e(TAG, "Key Agree Failed", e);
				}
			}
		}

		// 判断包是否读取成功
		if (null == wupBuff || wupBuff.length <= 0) {
			// 包解析失败，直接报解析包失败的错误码　
			if (null != publicKey && null != mCallback) {
				// The publicKey check avoids a second callback, since a missing key was already
				// reported above with the same code.
				mCallback.onDataSendFailed(responseUin,
						526, "服务器回应读取失败");
			}
		} else {
			WnsLog.i(TAG,
					String.format("[S:%d] ", getSeqNo())
							+ "UinRequest success");
			
			// 解包
			WnsCmdLoginRsp rsp = WupTool.decodeWup(WnsCmdLoginRsp.class, wupBuff);
			if (null == rsp) {
				WnsLog.e(TAG, "WnsCmdLoginRsp null");
				if (null != mCallback) {
					mCallback.onDataSendFailed(responseUin,
							526, "服务器回应错误");
				}
			} else {
				if (null != mCallback) {
					B2Ticket starb2 = new B2Ticket(responseUin, rsp.B2,
							rsp.GTKEY_B2, rsp.UID);
					// The ticket combines the uin from Extra with B2, GTKEY_B2 and UID from the
					// decrypted response.
					mCallback.onDataSendSuccess(responseUin, 0, starb2, mHasTlv);
				}
			}
		}

		// Reached on every path once downstream is non-null, whether the login succeeded or
		// failed.
		statistic("wns.internal.login.b2", downstream, "protocol = "
				+ getProtocol());

		AccessCollector.getInstance().forceDeliver();
		AccessCollector.getInstance().flush();
	}

	@Override
	void requestFailed(int errCode, String errMsg) {
		WnsLog.e(TAG, String.format("[S:%d] ", getSeqNo())
				+ "NoUinRequest failed errCode = " + errCode);
		if (null != mCallback) {
			// No uin is known when the transport fails, so 0 is reported.
			mCallback.onDataSendFailed(0L, errCode, errMsg);
		}

		statistic("wns.internal.login.b2", errCode, "protocol = "
				+ getProtocol());
	}

	@Override
	byte[] getBusiData() {
		WnsLog.i(TAG, "NoUinRequest getBusiData");
		try {
			ecdh = new OpenSSLNative();
			mKey = ecdh.generatePubKeyPro(mId);
		} catch (Throwable e) {
			WnsLog.i(TAG, "NoUinRequest getBusiData Faild", e);
			// Without a key there is nothing to send, so null is returned instead of a body.
			return null;
		}

		return WupTool.encodeWup(new WnsCmdLoginNoUinReq(mKey, mId));
	}

	/**
	 * Sent in plain form; the body only carries the public key and id, and the reply body is
	 * decrypted with the derived shared key instead.
	 */
	@Override
	protected Cryptor getCryptor() {
		// 无UIN登录请求使用明文传输
		return new EmptyCryptor();
	}
}
