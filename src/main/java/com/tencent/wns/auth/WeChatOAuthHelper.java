/*
 * Authenticates with a login code. After checking the code and the network, it registers a
 * ConcreteOAuthClient under the code with a uin from generateCodeId, then tries
 * buildSecretChannel. It requests a unique id with type 0 and the caller's business buffer, either
 * from the channel listener or directly when no channel is started. The response listener saves
 * the returned B2 ticket, fixes the returned client's uid and uin, re-registers it under its
 * openId and reports through onSucc; any exception there becomes failure code 601.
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

public class WeChatOAuthHelper extends OAuthHelper {

	public static final String TAG = "WeChatOAuthHelper";

	private static final AuthHelper instance = new WeChatOAuthHelper(); 
	
	public static AuthHelper getInstance() {
		return instance;
	}
	
	@Override
	public int auth(final RemoteData.AuthArgs args, final IRemoteCallback callback) throws RemoteException {
		if (args == null || args.getCode() == null || args.getCode().length() < 1) {
			onFailed(callback, 0, 522, "");
			return -1;
		} else if (!NetworkDash.isAvailable()) {
			onFailed(callback, 0, 519, "");
			return -1;
		}
		
		final String code = args.getCode();
		
		final int loginType = args.getLoginType();
		final ConcreteOAuthClient client = new ConcreteOAuthClient();
		client.setOpenId(code);
		client.setLoginType(loginType);

		final long uin = generateCodeId(code);

		client.setUserId(new UserId(code, uin));

		AuthManager.getInstance().addClient(code, client);
		
		final OnDataSendListener listener = new OnDataSendListener() {
			@Override
			public void onDataSendSuccess(long uin, int seq, Object data, boolean notify) {
				try {
					// Unlike the refresh-token helper, this listener does not overwrite the
					// returned client's openId, so the generateCodeId call below uses whatever
					// openId the response carries.
					ConcreteOAuthClient client = (ConcreteOAuthClient) data;
					
					B2Ticket b2Ticket = (B2Ticket) client.getExtra("b2ticket");
					WnsLog.v(TAG, "b2ticket received: " + (b2Ticket.getB2() != null));
					TicketDB.saveB2Ticket(uin, (B2Ticket)client.getExtra("b2ticket"), loginType);

					/*
					 * 
					 * 需要做入库操作
					 */
					if (client.isRegister) {
						// 需要做注册操作
						TicketDB.saveB2Ticket(client.getUin(), (B2Ticket)client.getExtra("b2ticket"), loginType);
					} else {
						// 可以直接登录 
						client.setUid(String.valueOf(generateCodeId(client.openId)));
						TicketDB.saveB2Ticket(Long.valueOf(client.getUid()), (B2Ticket)client.getExtra("b2ticket"), loginType);
					}

					// In the register case uid comes from the returned client; in either case it
					// must parse as a long, or the catch reports 601.
					client.setUin(Long.valueOf(client.getUid()));
					client.setLoginType(loginType);
					// Here the key is the returned client's openId, whereas the first registration
					// used the code.
					AuthManager.getInstance().addClient(client.openId, client);
					
					onSucc(callback, client.getUin(), seq, client.getExtra("extraBusiBuff"), Integer.valueOf(client.getExtra("extraBusiCode").toString()));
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
		
		final byte[] buff = args.getBusiBuff();
		// A false return means no channel was started, so the request below goes out at once.
		if (!buildSecretChannel(code, uin, new OnDataSendListener() {
			@Override
			public void onDataSendSuccess(long id, int seq, final Object b2, boolean notify) {
				TicketDB.saveB2Ticket(id, (B2Ticket)b2, true);
				// This helper passes type 0, where the other OAuth helpers pass 1.
				getUniqueId(0, code, uin, listener, loginType, buff);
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
			getUniqueId(0, code, uin, listener, loginType, buff);
		}
		
		return 0;
	}
}
