/*
 * Authenticates a login code. After checking that the code is present and the network is up, it
 * derives a uin from the code with TicketDB.toUin, registers a new ConcreteOAuthClient with
 * AuthManager under the code, and asks getUniqueId for the account. The answer arrives later in
 * the listener, which stores the returned B2 ticket, stamps the uin and login type on the returned
 * client, re-registers it under the same code and reports through onSucc. Transport failures go to
 * onFailed.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.UserId;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.oauth.ConcreteOAuthClient;

public class QQAuthHelper extends OAuthHelper {

	public static final String TAG = "QQAuthHelper";

	private static final AuthHelper instance = new QQAuthHelper(); 
	
	public static AuthHelper getInstance() {
		return instance;
	}
	
	@Override
	public int auth(final RemoteData.AuthArgs args, final IRemoteCallback callback) throws RemoteException {
		// A missing or empty code is rejected at once with result code 522, sent straight to the
		// callback as an OAuthResult bundle rather than through onFailed, and the caller also gets
		// -1.
		if (args == null || args.getCode() == null || args.getCode().length() < 1) {
			final RemoteData.OAuthResult result = new RemoteData.OAuthResult();
			result.setResultCode(522);
			if (callback != null) {
				callback.onRemoteCallback(result.toBundle());
			}
			return -1;
		} else if (!NetworkDash.isAvailable()) {
			final RemoteData.OAuthResult result = new RemoteData.OAuthResult();
			result.setResultCode(519);
			if (callback != null) {
				callback.onRemoteCallback(result.toBundle());
			}
			return -1;
		} else {
			final String code = args.getCode();
			// This uin only feeds the initial UserId and the getUniqueId request; the listener
			// works with the uin handed to it by the response, which shadows this one.
			final long uin = TicketDB.toUin(code);
			
			final int loginType = args.getLoginType(); 
			final ConcreteOAuthClient client = new ConcreteOAuthClient();
			client.setOpenId(code);
			client.setLoginType(loginType);
			client.setUserId(new UserId(code, uin));
			// The client is registered before the request is sent, and the listener replaces it
			// under the same key once the response arrives.
			AuthManager.getInstance().addClient(code, client);
			
			final OnDataSendListener listener = new OnDataSendListener() {
				@Override
				public void onDataSendSuccess(long uin, int seq, Object data, boolean notify) {
					ConcreteOAuthClient client = (ConcreteOAuthClient) data;
					client.openId = code;

					B2Ticket b2Ticket = (B2Ticket) client.getExtra("b2ticket");
					WnsLog.v(TAG, "b2ticket received: " + (b2Ticket.getB2() != null));
					TicketDB.saveB2Ticket(uin, (B2Ticket)client.getExtra("b2ticket"), loginType);

					/*
					 * 
					 * 需要做入库操作
					 */
					if (client.isRegister) {
						// 需要做注册操作
						TicketDB.saveB2Ticket(uin, (B2Ticket)client.getExtra("b2ticket"), loginType);
					} else {
						// 可以直接登录 
						client.setUid(String.valueOf(uin));
						TicketDB.saveB2Ticket(uin, (B2Ticket)client.getExtra("b2ticket"), loginType);
					}

					client.setUin(uin);
					client.setLoginType(loginType);
					AuthManager.getInstance().addClient(client.openId, client);

					// extraBusiCode is read through toString and Integer.valueOf, so it must be
					// present and hold a decimal integer; otherwise this callback throws, since
					// nothing here catches it.
					onSucc(callback, client.getUin(), seq, client.getExtra("extraBusiBuff"), Integer.valueOf(client.getExtra("extraBusiCode").toString()));
				}

				@Override
				public void onDataSendFailed(long id, int code, String msg) {
					onFailed(callback, id, code, msg);
				}

				@Override
				public void onDataSendProgress(long uin, boolean success,
						byte[] itemInfo) {
				}
			};
			
			// Type 1 is passed here, the same as the QQ OAuth helper.
			getUniqueId(1, code, uin, listener,
					loginType, null);
			
			// 0 only means the request was sent; success or failure reaches the caller later
			// through callback.
			return 0;
		} 
	}
}
