/*
 * Authenticates with a refresh token and a numeric openId. After validation it registers a
 * ConcreteOAuthClient under the openId, using the openId itself as the uin and a fixed 30-day
 * token lifetime. Unlike the other OAuth helpers, it fetches a B2 ticket with getB2 instead of
 * requesting a unique id. It does so either after buildSecretChannel succeeds or directly when
 * that call returns false, and the final listener stores the ticket and reports onSucc.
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

public class TinyQQAuthHelper extends OAuthHelper {

	public static final String TAG = "TinyQQAuthHelper";

	private static final AuthHelper instance = new TinyQQAuthHelper();

	public static AuthHelper getInstance() {
		return instance;
	}

	@Override
	public int auth(final RemoteData.AuthArgs args, final IRemoteCallback callback) throws RemoteException {
		if (args == null || args.getToken() == null || args.getToken().length() < 1
				|| args.getOpenId() == null || args.getOpenId().length() < 1) {
			onFailed(callback, 0, 522, "");
			return -1;
		} else if (!NetworkDash.isAvailable()) {
			onFailed(callback, 0, 519, "");
			return -1;
		} else {
			final String openId = args.getOpenId();
			final int loginType = args.getLoginType();
			final ConcreteOAuthClient client = new ConcreteOAuthClient();
			client.setOpenId(openId);
			client.setLoginType(loginType);

			// openId must be a decimal number: Long.valueOf throws NumberFormatException for
			// anything else, and that escapes auth because no try surrounds it.
			final long uin = Long.valueOf(openId);

			client.setUserId(new UserId(openId, uin));

			final String refreshToken = args.getToken();
			// The lifetime is fixed rather than taken from the arguments: 30 days, or
			// 2,592,000,000 ms.
			client.setRefToken(new OAuthToken(refreshToken, REFRESH_TOKEN_TTL));

			AuthManager.getInstance().addClient(openId, client);

			final OnDataSendListener listener = new OnDataSendListener() {
				@Override
				public void onDataSendSuccess(final long uin, final int seq, final Object b2, boolean notify) {
					try {
						TicketDB.saveB2Ticket(uin, (B2Ticket)b2, loginType);
						// No business buffer is returned on this path, and seq is passed in the
						// code position as well.
						onSucc(callback, uin, seq, null, seq);
					} catch (Exception e) {
						WnsLog.e(TAG, "auth failed", e);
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
			if (!buildSecretChannel(openId, uin, new OnDataSendListener() {
				@Override
				public void onDataSendSuccess(long id, int seq, Object b2, boolean notify) {
					// The channel's ticket is saved with the true flag before getB2 runs; getB2's
					// listener then saves the fetched ticket under loginType.
					TicketDB.saveB2Ticket(id, (B2Ticket)b2, true);
					getB2(uin, listener);
				}

				@Override
				public void onDataSendFailed(long uin, int code, String msg) {
					onFailed(callback, uin, code, msg);
				}

				@Override
				public void onDataSendProgress(long uin, boolean success, byte[] itemInfo) {
				}
			})) {
				getB2(uin, listener);
			}
			return 0;
		}
	}

	/* milliseconds */
	long REFRESH_TOKEN_TTL = 30L * 24 * 3600 * 1000;
}
