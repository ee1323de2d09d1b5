/*
 * Authenticates with a refresh token that the caller supplies. After validating the token, its
 * expiry and the network, it registers a ConcreteOAuthClient under openId, with a uin from
 * generateCodeId and the token's lifetime. It then tries buildSecretChannel. If that call returns
 * true, the unique-id request waits for the channel's B2 ticket; if it returns false, the request
 * goes out at once. Either way getUniqueId carries the caller's business buffer, and its listener
 * turns the returned client into the stored account.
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
import com.tencent.wns.oauth.OAuthToken;

public class QQOAuthHelper extends OAuthHelper {

	public static final String TAG = "QQOAuthHelper";
	
	private static final AuthHelper instance = new QQOAuthHelper();

	public static AuthHelper getInstance() {
		return instance;
	}

	@Override
	public int auth(final RemoteData.AuthArgs args, final IRemoteCallback callback)
			throws RemoteException {
		
		// openId is not checked here; a zero or negative expiry is rejected with 522, the same as
		// an empty token.
		if (args == null || args.getToken() == null || args.getToken().length() < 1
				|| args.getExpireTime() <= 0) {
			onFailed(callback, 0, 522, "");
			return -1;
		}

		if (!NetworkDash.isAvailable()) {
			onFailed(callback, 0, 519, "");
			return -1;
		}

		final String openId = args.getOpenId();
		final int loginType = args.getLoginType();
		final ConcreteOAuthClient authClient = new ConcreteOAuthClient();
		authClient.setOpenId(openId);
		authClient.setLoginType(loginType);

		final long uin = generateCodeId(openId);

		authClient.setUserId(new UserId(openId, uin));
		
		final String refreshToken = args.getToken();
		// The expiry is multiplied by 1000 before it becomes the token TTL, e.g. 7200 becomes
		// 7,200,000.
		final long ttl = args.getExpireTime() * 1000L;
		authClient.setRefToken(new OAuthToken(refreshToken, ttl));

		AuthManager.getInstance().addClient(openId, authClient);

		final OnDataSendListener listener = new OnDataSendListener() {

			@Override
			public void onDataSendSuccess(long uin, int seq, Object data,
					boolean notify) {
				try {
					ConcreteOAuthClient client = (ConcreteOAuthClient) data;
					// openId and the refresh token are taken from the client built before the
					// request, overwriting whatever the returned client held.
					client.openId = authClient.openId;
					client.refToken = authClient.getRefToken();
					
					B2Ticket b2Ticket = (B2Ticket) client.getExtra("b2ticket");
					WnsLog.v(TAG, "b2ticket received: " + (b2Ticket.getB2() != null));
					TicketDB.saveB2Ticket(uin, (B2Ticket)client.getExtra("b2ticket"), loginType);

					//
					// 需要做入库操作
					//
					if (client.isRegister) {
						// 需要做注册操作
						TicketDB.saveB2Ticket(client.getUin(), (B2Ticket)client.getExtra("b2ticket"), loginType);
					} else {
						// 可以直接登录
						client.setUid(String.valueOf(generateCodeId(client.openId)));
						TicketDB.saveB2Ticket(Long.valueOf(client.getUid()), (B2Ticket)client.getExtra("b2ticket"), loginType);
					}

					// When registering, uid is whatever the returned client already holds;
					// otherwise it is the generateCodeId value set just above. In both cases it
					// must parse as a long, or the catch below reports 601.
					client.setUin(Long.valueOf(client.getUid()));
					client.setLoginType(loginType);
					AuthManager.getInstance().addClient(client.openId, client);
					
					onSucc(callback, client.getUin(), seq, client.getExtra("extraBusiBuff"), Integer.valueOf(client.getExtra("extraBusiCode").toString()));
				} catch (Exception e) {
					WnsLog.e(TAG, "auth failed", e);
					// Any exception while handling the response, such as a missing extra, is
					// reported as 601 against the uin given to this callback.
					onFailed(callback, uin, 601, "");
				}
			}

			@Override
			public void onDataSendFailed(long id, int code, String msg) {
				onFailed(callback, id, code, msg);
			}

			@Override
			public void onDataSendProgress(long uin, boolean hasNext, byte[] data) {
			}
		};
		
		final byte[] buff = args.getBusiBuff();
		// A false return means no channel was started, so the unique-id request is sent directly
		// below; a true return defers it until this listener succeeds.
		if (!buildSecretChannel(openId, uin, new OnDataSendListener() {
			@Override
			public void onDataSendSuccess(long id, int seq, final Object b2, boolean notify) {
				TicketDB.saveB2Ticket(id, (B2Ticket)b2, true);
				getUniqueId(1, openId, uin, listener, loginType, buff);
			}

			@Override
			public void onDataSendFailed(long uin, int code, String msg) {
				onFailed(callback, uin, code, msg);
			}

			@Override
			public void onDataSendProgress(long uin, boolean success, byte[] itemInfo) {
			}
		})) {
			// 直接取uid
			getUniqueId(1, openId, uin, listener, loginType, buff);
		}
		
		return 0;
	}
}
