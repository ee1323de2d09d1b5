/*
 * Runs the per-account work for one logged-in account: ticket refresh, B2 login, push
 * registration, heartbeats, transfer requests and push delivery. Most of this work is posted to
 * the single bizInvoker handler thread, so the state it touches there changes in order.
 * Constructors set the account fields and then call login(). Session callbacks such as
 * onB2LoginResult, onPushRegisterResult and onHeartBeatResult feed results back, and their error
 * codes go through checkTicketExpired, which either queues a ticket update for the subclass or
 * shuts the servant down through _ASSERT. toString writes the semicolon string that
 * instanceFactory and fromSavedInstance parse to rebuild a servant.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.tencent.base.Global;
import com.tencent.base.os.HandlerThreadEx;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.access.ZZReportProxy;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.Option;
import com.tencent.wns.data.PushData;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.export.EmptyService;
import com.tencent.wns.heartbeat.HeartbeatManager;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.PushUtil;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.jce.QMF_SERVICE.TokenInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTokenRsp;
import com.tencent.wns.oauth.OAuthToken;
import com.tencent.wns.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractBizServant {

	/**
	 * checkTicketExpired handles this value the same way as the ticket-expiry error codes, so
	 * login() can force the same ticket refresh path.
	 */
	protected static final int CODE_LOGIN_CHECK = -1234567;
	/**
	 * Index into PUSH_REG_DELAY. registerPushExec increments it on each attempt, and a forced
	 * registerPush resets it to 0.
	 */
	private volatile int pushRegisterCount = 0;
	protected String TAG = "Biz.X";
	/**
	 * Set to Doing on bizInvoker before a token request is made, so a second renewal is skipped
	 * while the first is still running; the result is posted back through updateRenewalTokenState.
	 */
	private volatile RenewalToken renewalTokenState = RenewalToken.NotDone;
	private enum RenewalToken {NotDone, Doing, Success, Failed};
	protected static final int MSG_UPDATE_TICKETS = 1024;
	protected static final int MSG_LIFETIME_UPDATE = 1025;
	protected static final int MSG_START_REPORT = 1026;
	/**
	 * A token is renewed once it is within this many milliseconds of expiring. For example, a
	 * token with 500000 ms left is renewed because 500000 < 600000.
	 */
	protected static final int EARLY_RENEWAL_TOKEN_INTERVAL = 600000;//单位毫秒

	private enum PushRegState{NotDone, Doing, Success, Failed}

	protected WnsBinder parent;
	protected String nameAccount;
	protected boolean guest = false;
	protected volatile boolean pushEnabled = false;// 当前是否开启了push业务
	protected volatile int pushFlag = 0;
	protected volatile String xiaomiId = "";
	protected volatile String huaweiId="";
	protected long accountUin = 0;
	/**
	 * True for a servant rebuilt from a protection string; in that case login() registers push
	 * again with scene 3.
	 */
	protected volatile boolean recovered = false;
	/**
	 * Handshake flag with onB2LoginResult. ensureB2Login clears it before calling b2Login, so a
	 * callback that arrives before the wait starts is still detected.
	 */
	protected volatile boolean b2LoginFinished = false;
	/**
	 * Only Success lets heartbeat() send anything. onPushRegisterResult moves this state forward,
	 * and registerPush reads it to decide whether to register.
	 */
	protected volatile PushRegState pushRegState = PushRegState.NotDone;
	/**
	 * Set when a forced scene-1 request arrives while a registration is Doing.
	 * onPushRegisterResult then registers again instead of accepting the result.
	 */
	private volatile boolean pushArgChanged = false;
	/**
	 * 30 minutes; the minimum gap between two cache-only deliveries triggered by checkCachedPush.
	 */
	private static final long NOTIFY_CACHED_PUSH_INTERVAL = 30 * 60 * 1000L;
	private static final String TEST_PUSH_COUNT = "push_count_new";

	/**
	 * ensureB2Login waits on this monitor, and onB2LoginResult notifies it.
	 */
	protected final Object SERVER_LOGIN_LOCK = new Object();
	/**
	 * Guarded by synchronizing on the list itself. In this class checkTicketExpired only adds
	 * entries to it.
	 */
	protected final List<Runnable> afterUpdateCallbacks = new ArrayList<Runnable>();
	/**
	 * While true, checkTicketExpired still stores callbacks but queues no new MSG_UPDATE_TICKETS.
	 */
	protected volatile boolean updateTicketFinished = false;

	private volatile short lastRegPushScene = 0;
    /**
     * Shared by all servants in the process. The first successful push registration sends
     * heartbeat type 1 and sets this flag; every later one sends type 2.
     */
    public volatile static boolean FIRST_KISS = false;

    /**
     * Delays for successive registration attempts. Count 0 gives 0 ms, 1 gives 30000 ms, 2 gives
     * 60000 ms, and 3 gives -1, which stops retrying. The count is clamped at 3, so attempts stay
     * stopped until a forced registration resets it.
     */
    private static final long[] PUSH_REG_DELAY = {0, 30 * 1000L, 60 * 1000L, -1};

	/**
	 * Pending regTask runnables. A task acts only while it is still in this set, so
	 * removeAllPendingPushReg can cancel a task even after the handler has taken it from the
	 * queue.
	 */
	private Set<Runnable> pushRegisterRun = Collections.synchronizedSet(new HashSet<Runnable>());
	/**
	 * Only one delayed registration is kept. registerPushExec removes the previous one before it
	 * schedules a new one.
	 */
	private Runnable lastPushRegRunable;

	/**
	 * Starts at 0, so the first checkCachedPush call always triggers a delivery.
	 */
	private long lastNotifyCachedPushTIme = 0;

	/**
	 * Dispatches the three bizInvoker messages on its thread. Returning false lets the Handler's
	 * own handleMessage run afterwards.
	 */
	protected Handler.Callback bizCallback =  new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case MSG_UPDATE_TICKETS:
					updateTicket(msg.arg1);
					break;
				case MSG_LIFETIME_UPDATE:
					addLifeTime();
					reportLifetimeIfNeed();
					break;
				case MSG_START_REPORT:
					reportStartSource();
					reportLifetime();
					break;
				default:
					break;
			}
			return false;
		}
	};
	/**
	 * Set when checkTicketExpired sees the QUA-forbidden code; after that most entry points return
	 * early.
	 */
	protected volatile boolean _ASSERT = false;

	/**
	 * elapsedRealtime baseline that addLifeTime measures from. It is updated after each addition.
	 */
	private long lastLifetime = SystemClock.elapsedRealtime();

	/**
	 * Created by a field initializer, so it already exists when the constructor bodies call
	 * login() and post work to it.
	 */
	protected HandlerThreadEx bizInvoker = new HandlerThreadEx("Wns.Account.Invoker",false,0, bizCallback);

	/**
	 * setGuest runs before the push fields are assigned. It calls onGuestChanged only when guest
	 * changes from its false default to true, and that case registers nothing. login() comes last
	 * so every field is set when it runs.
	 */
	private AbstractBizServant(WnsBinder parent, String account, boolean guest, boolean pushEnabled, int pushFlag, boolean recovered) {
		setParent(parent);
		setNameAccount(account);
		setGuest(guest);
		this.pushEnabled = pushEnabled;
		this.pushFlag = pushFlag;
		this.recovered = recovered;
		this.login();
	}

	/**
	 * protection is the string written by toString, split on semicolons. fromSavedInstance may
	 * leave fields unset if parsing fails, but the servant is still marked recovered and logs in.
	 */
	public AbstractBizServant(WnsBinder parent, String protection[]) {
		setParent(parent);
		fromSavedInstance(protection);
		this.recovered = true;

		WnsLog.e(TAG, "Account Protection : " + Arrays.toString(protection));
		this.login();
	}

	public AbstractBizServant(WnsBinder parent, String account, boolean guest, boolean pushEnabled, int pushFlag) {
		this(parent, account, guest, pushEnabled, pushFlag, false);
	}

	/**
	 * Builds a guest-only servant: guest is passed as true, push is disabled and the flag is 0,
	 * whatever guest argument is given.
	 */
	public AbstractBizServant(WnsBinder parent, String account, boolean guest) {
		this(parent, account, true, false, 0, false);// only for Guest
	}

	/**
	 * Non-anonymous accounts first queue a ticket refresh at the front of bizInvoker. Guests then
	 * fetch settings, and recovered non-guests register push with scene 3. Every path ends with a
	 * rate-limited cached-push delivery and sets the reporter account.
	 */
	public void login(){
		if (!isAnonymous()) {
			checkTicketExpired(CODE_LOGIN_CHECK, new Runnable() {
				@Override
				public void run() {
					WnsLog.e(TAG, "VKey Protection : Refresh Ticket Finished, Let's work");
				}
			});
		}
		if (isGuest()) {
			updateConfig();
		} else if (recovered) {
			//恢复注册的情况下，再次注册
			registerPush(false, (short) 3);
		}
		checkCachedPush();
		Global.getMtaReporter().setAccount(accountUin);
	}

	/**
	 * All the work runs on bizInvoker, because ensureB2Login may block for up to 60 s and the IPC
	 * caller should not wait. Each outcome becomes a TransferResult bundle sent through callback.
	 */
	public void transfer(final RemoteData.TransferArgs args, final IRemoteCallback callback) {
		bizInvoker.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// _ASSERT is checked when the task runs, not when it is posted, so requests queued
				// before a shutdown are dropped.
				if (_ASSERT) return;

				if (!isAnonymous()) {
					ensureB2Login();
				}

				// Any token renewal is posted to this same thread. It therefore runs after the
				// current send; a send that fails because of the token is retried inside
				// sendTransferData.
				checkTokenExpiredAndUpdate(args.getAccountUin(), false);
				sendTransferData(args.getAccountUin(), args.getBusiData(), args.getCommand(),
						args.isTlvFlag(), args.isNeedCompress(), 1, args.getTimeout(),
						new RetryInfo((short)args.getRetryFlag(), (short)args.getRetryCount(), args.getRetryPkgId()),
						args.getPriority(),
						new OnDataSendListener() {
					@Override
					public void onDataSendSuccess(long transId, int err, Object msg, boolean tlvAllowed) {
						try {
							if (callback != null) {
								QmfDownstream ds = (QmfDownstream)msg;
								// A success without a downstream object is turned into a failure
								// with code 539 through this listener's own onDataSendFailed, so
								// the caller still gets a bundle.
								if (ds == null) {
									onDataSendFailed(transId, 539, "Success But No Data !?");
								} else {
									RemoteData.TransferResult ret = new RemoteData.TransferResult();
									ret.setWnsCode(ds.WnsCode);
									ret.setBizBuffer(ds.BusiBuff);
									ret.setBizCode(ds.BizCode);
									ret.setBizMsg(ds.WnsErrorMsg);
									// hasNext and tlv both follow tlvAllowed on the final result.
									ret.setHasNext(tlvAllowed);
									ret.setTlv(tlvAllowed);
									ret.setValue(ds.Extra);

									WnsLog.i(TAG, "END Transfer(S) => " + ret);
									callback.onRemoteCallback(ret.toBundle());
								}
                            }
						} catch (RemoteException e) {
							WnsLog.e(TAG, "透传回调远端异常", e);
						}
					}

					@Override
					public void onDataSendFailed(long transId, int err, String reason) {
						try {
							if (callback != null) {
								RemoteData.TransferResult ret = new RemoteData.TransferResult();
								// A failure bundle carries the error as WnsCode, with no buffer
								// and bizCode 0.
								ret.setWnsCode(err);
								ret.setBizBuffer(null);
								ret.setBizCode(0);
								ret.setBizMsg(reason);
								ret.setHasNext(false);
								ret.setTlv(false);

								WnsLog.w(TAG, "END Transfer(F) => " + ret);
								callback.onRemoteCallback(ret.toBundle());
							}
						} catch (RemoteException e) {
							WnsLog.e(TAG, "透传回调远端异常", e);
						}
					}

					@Override
					public void onDataSendProgress(long transId, boolean tlvAllowed, byte[] data) {
						if (callback != null) {
							try {
								RemoteData.TransferResult ret = new RemoteData.TransferResult();
								ret.setWnsCode(0);
								ret.setBizBuffer(data);
								ret.setBizCode(0);
								ret.setBizMsg(null);
								ret.setHasNext(tlvAllowed);
								ret.setTlv(true);

								WnsLog.i(TAG, "END Transfer(V) => " + ret);
								callback.onRemoteCallback(ret.toBundle());
							} catch (RemoteException e) {
								WnsLog.e(TAG, "透传回调远端异常", e);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Guests skip push registration, so this path is where they get a B2 login and the session
	 * settings for their uin.
	 */
	public void updateConfig() {
		WnsLog.i(TAG, "Guest Account need Configs");
		if (_ASSERT) return;

		bizInvoker.getHandler().post(new Runnable() {
			@Override
			public void run() {
				ensureB2Login();
				SessionManager.Instance().updateSetting(getAccountUin());
			}
		});
	}

	/**
	 * Guests and servants whose allowRegPush() is false return at once. Otherwise a task is queued
	 * on bizInvoker, and it decides from pushRegState and force whether to call registerPushExec.
	 */
	public void registerPush(final boolean force, final short scene) {
		WnsLog.i(TAG, "BEGIN RegPush of " + getAccountUin() + " with (" + pushEnabled + ", " + pushFlag + ", " + scene + ")" + (force ? "FORCE" : "") + ",pushState=" + pushRegState);

		if (_ASSERT) return;

		if (isGuest()) {
			WnsLog.i(TAG, "END RegPush Success, For it's Guest Mode. Nothing Happened");
			return;
		}

		if (!allowRegPush()) {
			WnsLog.i(TAG, "END RegPush Success, For it's Anonymous. Nothing Happened");
			return;
		}

		final Runnable regTask = new Runnable() {
			@Override
			public void run() {
				// Blocks the bizInvoker thread until the binder's login finishes, so every later
				// task on the thread waits too.
				WnsBinder.Instance.waitLoginFinish();

				// The task is skipped if removeAllPendingPushReg cleared it from the set after it
				// was posted.
				if(pushRegisterRun.contains(this)) {
					WnsLog.i(TAG, "push register run");
					// A forced request restarts the retry schedule at 0 ms and records its scene
					// as the one to reuse later.
					if (force) {
						lastRegPushScene = scene;
						pushRegisterCount = 0;
					}
					// When registration has succeeded, only a forced request registers again;
					// NotDone and Failed always register. While Doing, a forced scene-1 request
					// only sets pushArgChanged, and onPushRegisterResult acts on that flag later.
					switch(pushRegState){
						case Success:
							if (force) {
								registerPushExec(scene);
							}
							break;
						case NotDone:
						case Failed:
							registerPushExec(scene);
							break;
						case Doing:
							if (force) {
								switch (scene) {
									case 1:
										pushArgChanged = true;
										break;
									default:
										break;
								}
							}
							break;
					}
                    pushRegisterRun.remove(this);
				}
			}
		};

		// Added before the post, so the task finds itself in the set when it runs.
		pushRegisterRun.add(regTask);

		bizInvoker.getHandler().post(regTask);
	}

	/**
	 * Picks the delay for this attempt from PUSH_REG_DELAY. The first attempt after a reset runs
	 * at once (count 0 to 1); non-forced retries then wait 30 s and 60 s; the fourth attempt reads
	 * -1 and gives up.
	 */
	private void registerPushExec(short scene){
		WnsLog.i(TAG, "exec RegPush of " + getAccountUin() + " with (pushEnable=" + pushEnabled + ", pushflag=" + pushFlag + ", scene=" + scene+ ",xiaomiId="+xiaomiId + ", huaweiId=" + huaweiId +")");
		if (pushRegisterCount >= PUSH_REG_DELAY.length) {
			pushRegisterCount = PUSH_REG_DELAY.length - 1;
		}
		long delay = PUSH_REG_DELAY[pushRegisterCount];
		WnsLog.w(TAG, "PUSH REG TIME => " + pushRegisterCount + " & DELAY = " + delay);
		pushRegisterCount ++ ;

		if(delay < 0) {
			WnsLog.w(TAG, "END RegPush Failed, For No retry Time");
			return;
		}

		if(null != lastPushRegRunable){
			bizInvoker.getHandler().removeCallbacks(lastPushRegRunable);
		}

		// The delayed task ensures a B2 login, marks the state Doing, and sends the current push
		// arguments and vendor ids. The answer arrives through onPushRegisterResult.
		lastPushRegRunable = new Runnable() {
			@Override
			public void run() {
                ensureB2Login(); //pushRegsiter之前先b2登录,已经登陆过了则不需要立刻B2登陆

                pushRegState = PushRegState.Doing;
				lastRegPushScene = scene;
				SessionManager.Instance().registerPush(getAccountUin(), isPushEnabled(), getPushFlag(), scene, xiaomiId, huaweiId);
			}
		};

		bizInvoker.getHandler().postDelayed(lastPushRegRunable, delay);
	}

    /**
     * Re-registers with the scene of the last attempt. When force is false, the retry counter is
     * kept, so the delay schedule continues.
     */
    private void registerPush(boolean force){
		registerPush(force,lastRegPushScene);
    }

	/**
	 * Non-guests always queue a lifetime update. The heartbeat itself is sent, and true returned,
	 * only after push registration has succeeded.
	 */
	public boolean heartbeat(byte type) {
		boolean ret = false;
		if (_ASSERT) return ret;

		if (isGuest()) {
			WnsLog.v(TAG, "Guest Mode has No Heartbeat");
		} else {
			bizInvoker.getHandler().obtainMessage(MSG_LIFETIME_UPDATE).sendToTarget();

            if(pushRegState == PushRegState.Success){
				HeartbeatManager.getInstance().sendHeartbeat(type, bizInvoker.getHandler(), this);
				ret = true;
			}else{
				WnsLog.e(TAG, "No Push Registered, No HeartBeat");
			}

		}
		return ret;
	}

	/**
	 * The invoker is stopped before anything else, so no queued transfer or registration runs
	 * after logout. A missing business type throws; IM and SIMPLE make the same log-off call.
	 */
	public void logout(boolean usingWeb) {
		bizInvoker.stop();
		Const.BusinessType businessType = WnsGlobal.getClient().getBusiness();
		WnsLog.i(TAG, "Logout of " + getAccountUin() + ", tellServer = " + usingWeb+", businessType="+businessType);
		if(businessType==null){
			throw new RuntimeException("must set businessType");
		}
		switch (businessType) {
		case IM:
			SessionManager.Instance().simpleLogOff(getAccountUin(), usingWeb,true);
			break;
		case SIMPLE:
			SessionManager.Instance().simpleLogOff(getAccountUin(), usingWeb,true);
			break;
		default:
			WnsLog.e(TAG,"unknown business type");
			break;
		}
	}

	public void offline() {
		SessionManager.Instance().notifyServerOffline(getAccountUin(), false);
		WnsLog.i(TAG, "Let " + getAccountUin() + " => Offline");
	}

	/**
	 * Does nothing after shutdown or for uins below 10000. Otherwise it opens the session if
	 * needed, and when the stored B2 ticket fails the check it starts a B2 login and blocks the
	 * calling thread for up to 60 s, waiting for onB2LoginResult.
	 */
	public void ensureB2Login() {
		if (_ASSERT || (getAccountUin() < 10000)) return;

		if (!SessionManager.Instance().isOpened()) {
			WnsLog.i(TAG, "BEGIN OpenSession For It's not opened");
			SessionManager.Instance().open(getAccountUin());
		}

		if (!TicketDB.checkB2Ticket(getNameAccount(), getAccountUin())) {
			WnsLog.w(TAG, "FOUND B2 Ticket of <" + accountUin + "> Expired / NotExsit");
			WnsLog.w(TAG, "BEGIN B2Login for <" + accountUin + "> ...");

			b2LoginFinished = false;
			SessionManager.Instance().b2Login(getAccountUin());

			// 防止callback比call先回
			if (!b2LoginFinished) {
				synchronized (SERVER_LOGIN_LOCK) {
					try {
						SERVER_LOGIN_LOCK.wait(60000L);
					} catch (InterruptedException ignore) {
					}
				}
			} else {
				WnsLog.w(TAG, "B2Login Lock Detected, Callback got before Call");
			}
		}
	}

	/**
	 * Subclass hook that decides whether the ticket named by ticketRef is usable.
	 */
	protected abstract boolean isVKeyAvaliable(String ticketRef);

	/**
	 * Runs on bizInvoker with the trigger code that checkTicketExpired put in arg1.
	 */
	protected abstract void updateTicket(int triggerCode);

	/**
	 * Posted rather than assigned directly, so the change is ordered with the Doing check in
	 * checkTokenExpiredAndUpdate's runnable.
	 */
	public void updateRenewalTokenState(final RenewalToken state){
		bizInvoker.getHandler().post(new Runnable() {
			@Override
			public void run() {
				 renewalTokenState = state;
			}
		});
	}

	/**
	 * Forwards success and progress unchanged. On error 606 it forces a token renewal and resends
	 * once with the time left. For example, a 30000 ms timeout that fails after 4000 ms retries
	 * with 26000 ms; one that fails after 29500 ms retries with the 1000 ms floor. The resend
	 * reports straight to sendDataCallback, so a second 606 reaches the caller as is.
	 */
	public boolean sendTransferData(long accountUin, byte[] data, String cmd, boolean tlvFlag, boolean flag, int encryptType, int timeOut, RetryInfo info, byte pri, final OnDataSendListener sendDataCallback) {
		final long startTime = System.currentTimeMillis();
		final byte[] busiData = data;
		final String command = cmd;
		final boolean isTlvAllowed = tlvFlag;
		final boolean needCompress = flag;
		final int encType = encryptType;
		final int timeout = timeOut;
		final RetryInfo retry = info;
		final byte priority = pri;
		return SessionManager.Instance().sendData(accountUin, data, cmd, tlvFlag, flag, encryptType, timeOut, info, pri, new OnDataSendListener() {
			@Override
			public void onDataSendSuccess(long accountUin, int seq, Object msg, boolean tlvAllowed) {
				if (sendDataCallback != null) {
					sendDataCallback.onDataSendSuccess(accountUin, seq, msg, tlvAllowed);
				}
			}

			@Override
		    public void onDataSendFailed(long accountUin, int err, String reason) {
		        if(err == 606){
		            final long endTime = System.currentTimeMillis();
		            long parTime = endTime - startTime;
		            long retryTime = timeout - parTime;
		            if(retryTime <= 1000){
		            	retryTime = 1000;
		            }
		            checkTokenExpiredAndUpdate(accountUin, true);
		            SessionManager.Instance().sendData(accountUin, busiData, command, isTlvAllowed, needCompress, encType, (int)retryTime, retry, priority, 192, sendDataCallback);
		        } else{
		       	    if (sendDataCallback != null) {
					    sendDataCallback.onDataSendFailed(accountUin, err, reason);
				    }
		        }

			}

			@Override
			public void onDataSendProgress(long accountUin, boolean tlvAllowed, byte[] data) {
				if (sendDataCallback != null) {
					sendDataCallback.onDataSendProgress(accountUin, tlvAllowed, data);
				}
			}
		});
    }

	/**
	 * Acts only when the account's login type is 1. Renewal is requested if forced, if no token is
	 * stored, or if the token expires within EARLY_RENEWAL_TOKEN_INTERVAL. The request itself runs
	 * later on bizInvoker, and it is skipped while another renewal is Doing.
	 */
	public void checkTokenExpiredAndUpdate(long accountUin, boolean isExpied){
		if (AuthManager.getInstance().getLoginType(String.valueOf(accountUin)) == 1) {
            String openid = AuthManager.getInstance().getNameAccount(accountUin);
            OAuthToken authToken = AuthManager.getInstance().getAccessToken(openid);
            long now = System.currentTimeMillis();
   		    WnsLog.e(TAG, "expireTime = "+((authToken == null) ? "null" : authToken.expireTime));
            if (isExpied || authToken == null || now + EARLY_RENEWAL_TOKEN_INTERVAL > authToken.expireTime) {
    			WnsLog.d(TAG, "need to renewal access token . force = " + isExpied);
            	bizInvoker.getHandler().post(new Runnable() {
        			@Override
        			public void run() {
        				if (renewalTokenState == RenewalToken.Doing) {
        					WnsLog.d(TAG, "renewal token request is doing, so ignor.");
        					return;
        				}
        				renewalTokenState = RenewalToken.Doing;
        				SessionManager.Instance().getToken(accountUin,  new OnDataSendListener(){
        			            @Override
        			                public void onDataSendSuccess(long transId, int retCode, Object data, boolean tlvAllowed) {
        			            	updateRenewalTokenState(RenewalToken.Success);

        			               if(null != data){
        			            	   WnsCmdGetTokenRsp rsp = (WnsCmdGetTokenRsp)data;

   			            	   		   // Only the first token in the response is looked at, and it
   			            	   		   // is stored only if its type is 193.
   			            	   		   TokenInfo tokenRsp = rsp.tokens.get(0);
        			            	   if(null != tokenRsp && tokenRsp.type == 193){
   			            	   			   // expire_in is converted from seconds to milliseconds
   			            	   			   // before the token is stored under the same openid.
   			            	   			   AuthManager.getInstance().setAccessToken(openid, new OAuthToken(new String(tokenRsp.token), tokenRsp.expire_in * 1000L));
   			                           }

        			               }
                   		                }

        			            @Override
        			                public void onDataSendFailed(long transId, int err, String reason) {
        			            	updateRenewalTokenState(RenewalToken.Failed);
        			                }

        			            @Override
        			                public void onDataSendProgress(long transId, boolean tlvAllowed, byte[] data) {
        			                }
        			        });
        			}
        		});

            }
          }
    }

	/**
	 * Ticket-expiry codes and CODE_LOGIN_CHECK store afterClean and may queue a ticket update. The
	 * QUA-forbidden code shuts the servant down and logs it out. Returns false for any other code,
	 * so callers can fall back to their own handling.
	 */
	public boolean checkTicketExpired(int triggerCode, Runnable afterClean) {
		boolean handled = true;

		switch (triggerCode) {
			case CODE_LOGIN_CHECK:
			case 1903:
			case 1906:
			case 1910:
				WnsLog.e(TAG, "Ticket Expired Check of " + getAccountUin() + " => err = " + triggerCode);
				synchronized (afterUpdateCallbacks) {
					afterUpdateCallbacks.add(afterClean);
					// At most one update message is pending at a time; extra callers only add
					// their callbacks. It goes to the front of the queue so the refresh runs
					// before queued transfers.
					if (!updateTicketFinished && !bizInvoker.getHandler().hasMessages(MSG_UPDATE_TICKETS)) {
						Message msg = Message.obtain();
						msg.what = MSG_UPDATE_TICKETS;
						msg.arg1 = triggerCode;
						bizInvoker.getHandler().sendMessageAtFrontOfQueue(msg);
					}
				}
				break;

			case 1915:
				WnsLog.e(TAG, "Error QUA FORBIDDEN, Account Service Stop");
				// Once _ASSERT is set, the servant stops, and logout is asked of the parent
				// without contacting the server.
				synchronized (this) {
					_ASSERT = true;
				}
				bizInvoker.getHandler().removeCallbacks(null, null);
				try {
					getParent().logout(new RemoteData.LogoutArgs(getAccountUin(), getNameAccount(), false, false), null);
				} catch (RemoteException ignore) {
				}
				break;

			default:
				handled = false;
				break;
		}

		return handled;
	}

	/**
	 * If ret is a ticket-expiry code, the same heartbeat type is sent again after the refresh.
	 * Each heartbeat result also gives cached pushes a chance, subject to the 30-minute limit.
	 */
	public void onHeartBeatResult(final int ret, final byte scene) {
		if (_ASSERT) return;

		checkTicketExpired(ret, new Runnable() {
			@Override
			public void run() {
				heartbeat(scene);
			}
		});
		//检测是否有缓存的push可以发
		checkCachedPush();
	}

	public void onSessionStateChanged(int oldState, int newState) {
		if (_ASSERT) return;

		// Entering state 3 from any state except 4 forces registration. After a success it uses
		// scene 3; otherwise it reuses the last scene.
		if (newState == 3 && oldState != 4) {
			if(pushRegState == PushRegState.Success){
				 registerPush(true, (short) 3);
			}else{
			    registerPush(true);
			}
		  }
	}

    /**
     * This hook and the two foreground and background hooks below each send a heartbeat with its
     * own type byte. As with every heartbeat, it goes out only after push registration has
     * succeeded.
     */
    public void onNewSession() {
        WnsLog.i(TAG, "heartbeat to update login state");
        heartbeat((byte) 7);
    }

	public void onEnterForeground() {
		WnsLog.i(TAG, "heartbeat to notify entering foreground");
		heartbeat((byte) 5);
	}

	public void onEnterBackground() {
		WnsLog.i(TAG, "heartbeat to notify entering background");
		heartbeat((byte) 6);
	}

	/**
	 * The flag is set and the waiter notified before the code is examined, so ensureB2Login wakes
	 * even on failure. Ticket-expiry codes run ensureB2Login again after the ticket update.
	 */
	public boolean onB2LoginResult(int ret) {
		boolean handled = true;

		if (_ASSERT) return handled;

		WnsLog.i(TAG, "END B2Login of " + getAccountUin() + ", ret = " + ret);

		b2LoginFinished = true;
		synchronized (SERVER_LOGIN_LOCK) {
			SERVER_LOGIN_LOCK.notifyAll();
		}
		handled = checkTicketExpired(ret, new Runnable() {
			@Override
			public void run() {
				ensureB2Login();
			}
		});
		return handled;
	}

	public void onPushRegisterResult(int ret, Request curRequest) {

		if (_ASSERT) return;

		PushRegisterRequest req = null;
		boolean expired = false;
		synchronized(this) {
			// curRequest must be a PushRegisterRequest. Its uin, switch, flag and vendor ids are
			// compared with the current values to see whether the result still applies.
			req = (PushRegisterRequest) curRequest;
			if (req.getUIN() == getAccountUin() && req.onoff == isPushEnabled() && req.pushFlag == getPushFlag()
					&& xiaomiId.equals(req.xiaomiId) && huaweiId.equals(req.huaweiId)){
				// A matching result clears Doing back to NotDone, unless registration had already
				// succeeded.
				if (pushRegState != PushRegState.Success) {
					pushRegState = PushRegState.NotDone;
				}
			} else {
				expired = true;
			}
		}

		// If the arguments changed while the request was in flight, the result is ignored and
		// registration is forced again with the last scene.
		if(expired || pushArgChanged){
			WnsLog.w(TAG, "push args changed ,register again");
			pushRegState = PushRegState.NotDone;
			pushArgChanged = false;
			registerPush(true, lastRegPushScene);
		}else{
			if(ret == 0) {
				pushRegState = PushRegState.Success;
				WnsLog.w(TAG, "END RegPush Success, So Heartbeat Once");

                if(FIRST_KISS){
                    heartbeat((byte) 2);
                }else{
                    synchronized (AbstractBizServant.class){
						FIRST_KISS = true;
					}

                    heartbeat((byte) 1); //sdk_kiss
                }
			} else {
				// A late failure does not undo an earlier success.
				if (pushRegState == PushRegState.Success) {
					WnsLog.w(TAG, "push.register failed back when push state is success");
					return;
				}

				pushRegState = PushRegState.Failed;
				if(ret == 1907 || ret == 3020) { //push not need reg
					return;
				}
				WnsLog.e(TAG, "END RegPush Failed with ret = " + ret);
				// Ticket-expiry codes register again after the refresh. Other codes register again
				// at once without force, so the attempts follow the PUSH_REG_DELAY schedule: 30 s,
				// then 60 s, then stop.
				boolean checkRet = checkTicketExpired(ret, new Runnable(){
					@Override
					public void run(){
						registerPush(false);
					}
				});
				if (!checkRet){
					registerPush(false);
				}
			}
		}
	}

	/**
	 * Any change to the push switch or flag forces a registration with scene 2.
	 */
	private void onPushArgsChanged(boolean oldPushEnabled, int oldPushFlag, boolean newPushEnabled, int newPushFlag) {
		if (_ASSERT) return;

		WnsLog.w(TAG, "Push Args Changed, From " + oldPushEnabled + "," + oldPushFlag + " → " + newPushEnabled + "," + newPushFlag);
		registerPush(true, (short) 2);
	}

	/**
	 * Only leaving guest mode triggers a registration; becoming a guest does nothing here.
	 */
	private void onGuestChanged(boolean oldGuest, boolean newGuest) {
		if (_ASSERT) return;

		WnsLog.w(TAG, "GuestMode Changed，From " + oldGuest + " → " + newGuest + " ...");
		if (!newGuest){
			registerPush(true, (short) 2);
		}
	}

	/**
	 * Passing an empty list delivers only the cached pushes from the database, and at most once
	 * per 30 minutes. The time is recorded before delivery, so a delivery that fails still waits
	 * out the interval.
	 */
	private void checkCachedPush() {
		long currTime = System.currentTimeMillis();
		if (currTime - lastNotifyCachedPushTIme >= NOTIFY_CACHED_PUSH_INTERVAL) {
			lastNotifyCachedPushTIme = currTime;
			onPushArrived(Collections.<STMsg>emptyList(), (byte) 1);
		}
	}

	/**
	 * Counts cached pushes older than 5 minutes and reports the count only when it is above zero.
	 */
	private void reportHasCachedPush(PushData[] cachedData) {
		long currentTime = System.currentTimeMillis();
		int expirePushCount = 0;
		for (PushData cached : cachedData) {
			if (currentTime - cached.getTime() > 5 * 60 * 1000L) {
			    expirePushCount++;
			}
		}

		if (expirePushCount > 0) {
			AccessCollector.getInstance().report("wns.push.cache", accountUin, 0, expirePushCount, false);
		}
	}

	private void reportHasExpiredPush(int expiredCount) {
		WnsLog.i(TAG, "has " + expiredCount + "expired push");
		AccessCollector.getInstance().report("wns.push.cache.expire", accountUin, 0, expiredCount, false);
	}

	public boolean onPushArrived(List<STMsg> msgs, byte src) {
		return onPushArrivedLogic(msgs, src);
	}

	/**
	 * Wraps each (data, addTime) pair in an STMsg; a null list becomes an empty one.
	 */
	public boolean onPushArrivedData(List<Pair<byte[], Long>> arrayList, byte src) {
		List<STMsg> msgs = new ArrayList<STMsg>(arrayList == null ? 0 : arrayList.size());
		if (null != arrayList) {
			for (Pair<byte[], Long> oneData : arrayList) {
				STMsg msg = new STMsg();
				msg.setData(oneData.first);
				msg.setAddTime(oneData.second);
				msgs.add(msg);
			}
		}
		return onPushArrivedLogic(msgs, src);
	}

	/**
	 * Returns false when push is rejected or nothing is left to deliver, and true after delivery.
	 * Rejections are reported with codes 614, 612 and 613, but only when new messages were
	 * received.
	 */
	public boolean onPushArrivedLogic(List<STMsg> msgs, byte src) {
		int msgSize = (msgs == null) ? 0 : msgs.size();
		WnsLog.i(TAG, "recv " + msgSize + " pushes from " + src);
		boolean ret= true;
		if (_ASSERT) {
			WnsLog.i(TAG, "assert true");
			if(msgSize > 0) AccessCollector.getInstance().reportForce("wns.push.fail", accountUin, 614, 0);
			return !ret;
		}

		if (!isGuest() && !isPushEnabled()) {
			WnsLog.i(TAG, "push closed");
			if(msgSize > 0) AccessCollector.getInstance().reportForce("wns.push.fail", accountUin, 612, 0);
			return !ret;
		}

		if (isGuest()) {
			WnsLog.i(TAG, "guest mode donot send push to main proc");
			if(msgSize > 0) AccessCollector.getInstance().reportForce("wns.push.fail", accountUin, 613, 0);
			return !ret;
		}
		List<PushData> result = new ArrayList<PushData>();
        // The cache is on only when the setting equals 1. When it is off, no cached pushes are
        // loaded and nothing is stored.
        boolean saveCachedPush = ConfigManager.getInstance().getWnsSettingCfg("IsSdkCachePush", 0L) == 1;

		PushData[] oldData = null;
		if(saveCachedPush) {//cache push
			long cachedPushDuration = ConfigManager.getInstance().getWnsSettingCfg("SdkCachePushDuration", 7L);
            // With the default of 7 days the window is 7 × 86400000 = 604800000 ms. Rows older
            // than that are deleted first, and the rest are loaded.
            long minTime = System.currentTimeMillis() - 24 * 3600 * 1000 * cachedPushDuration;
            int expiredRows = TicketDB.getStorage().delExpiredPush(accountUin, minTime);
			if (expiredRows > 0) {
				WnsLog.i(TAG, "expiredRows=" + expiredRows);
				reportHasExpiredPush(expiredRows);
			}
            oldData = TicketDB.getStorage().getPushDataByTime(accountUin, minTime);
        } else {
            WnsLog.i(TAG, "sdk cache push closed");
        }

		// Cached pushes go first in the result, ahead of the newly received ones.
		if (oldData != null && oldData.length > 0) {
			WnsLog.i(TAG, "adding cached push count=" + oldData.length);
			reportHasCachedPush(oldData);
			for (PushData old : oldData) {
				result.add(old);
			}
		}

		for (int index = 0; index < msgSize; index++) {
			PushData data = PushData.create();
			data.setData(msgs.get(index).getData());
			data.setAddTime(msgs.get(index).getAddTime());
			data.setFlag(msgs.get(index).getFlag());
	        data.setSrc(src);

			// A non-broadcast push is dropped, and not stored, when a cached push has the same add
			// time but came from a different source. For example, cached (T, src 1) plus new (T,
			// src 2) means the new one is dropped.
			boolean canSavePushDb = true;
			if(!PushUtil.isBroadcastPush(data) && oldData != null && oldData.length > 0) { //非广播push,并且cache push中有push
				for(PushData tmp : oldData) {
					if(tmp != null && tmp.getAddTime() == data.getAddTime() && tmp.getSrc() != data.getSrc()) {
					    canSavePushDb = false;
						break;
					}
				}
			}

			if(canSavePushDb) {
				result.add(data);
			}

			// Only non-broadcast pushes are written to the cache.
			if (saveCachedPush && !PushUtil.isBroadcastPush(data)) {//cache push
				if(canSavePushDb) {
					TicketDB.getStorage().addPushData(accountUin, data, src);
				} else {
					WnsLog.i(TAG, "push already exist in db ,addtime=" + data.getAddTime());
				}
			}
		}
        PushData[] datas = result.toArray(new PushData[0]);

		if (datas.length < 1) {
			WnsLog.i(TAG, "there's no push to main proc");
			return !ret;
		}
		WnsLog.i(TAG, "sending " + datas.length + " pushes to main proc");
		WnsNotify.sendPush(datas, accountUin);


		// The counter and the local broadcast cover only newly received messages, not deliveries
		// made up only of cached pushes.
		if(msgSize > 0){
		    if (Global.isDebugOrGray()) {
			    // The persisted test counter is raised by msgSize only in debug or gray builds.
			    long newPushCount = Option.getInt(TEST_PUSH_COUNT, 0);
			    Option.putInt(TEST_PUSH_COUNT, (int)(newPushCount + msgSize)).commit();//push_count_new计数,msgSize累加
		    }

			WnsLog.i(TAG,"recv new push,sending broadcast "+ Const.Push.BROADCASTER_WNS_RECV_PUSH);
			Intent intent=new Intent(Const.Push.BROADCASTER_WNS_RECV_PUSH);
			intent.putExtra("param_uin", accountUin);
			intent.putExtra("param_push_count", msgSize);
			LocalBroadcastManager.getInstance(Global.getContext()).sendBroadcast(intent);
		  }

		return true;
    }

	@Override
	public String toString(){
		 // Format: name;guest;pushEnabled;pushFlag;accountType. The base form writes -1 in the
		 // last slot, which instanceFactory reads as the account type.
		 return nameAccount + ";" + guest + ";" + pushEnabled + ";" + pushFlag + ";" + -1;
	}

	/**
	 * Needs at least five fields and a first field that is not blank and not "null".
	 * "acc;false;true;0;1" passes; "null;false;true;0;1" fails.
	 */
	public static boolean isAvailableProtection(String protection) {
		if (protection != null) {
			String[] accountArr = protection.split(";");
			if (accountArr != null && accountArr.length >= 5 && accountArr[0].trim().length() >= 1 && !"null".equalsIgnoreCase(accountArr[0])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The last field selects the subclass. An unknown type, or any parse or constructor exception,
	 * returns null.
	 */
	public static AbstractBizServant instanceFactory(WnsBinder parent, String protection) {
		//protection: nameAccount + ";" + guest + ";" + pushEnabled + ";" + pushFlag + ";" + accountType
		try {
			String[] protect = protection.split(";");
			int accountType = Integer.valueOf(protect[protect.length - 1].trim());
			switch (accountType) {
				case Const.LoginType.OAUTH_WECHAT:
				case Const.LoginType.OAUTH_QQ:
				case Const.LoginType.TINY_QQ:
				case Const.LoginType.Temp_A2:
					return new OAuthBizServant(parent, protect);
				case Const.LoginType.ANONYMOUS:
					return new AnonymousBizServant(parent, protect);
				case Const.LoginType.WNS:
				case Const.LoginType.AUTH_QQ_DIRECT:
					return new WnsBizServant(parent, protect);
			}
		} catch (Exception e) {
			WnsLog.e("AbstractBizServant", "BizServant Recovery Failed", e);
		}
		return null;

	}

	/**
	 * The guest-only path: an anonymous servant is built with push disabled.
	 */
	public static AbstractBizServant instanceFactory(WnsBinder parent, String account, boolean guest, int accountType) {
		// NOTE : only for guest mode
		try {
			switch (accountType) {
			case Const.LoginType.OAUTH_WECHAT:
			case Const.LoginType.OAUTH_QQ:
			case Const.LoginType.TINY_QQ:
			case Const.LoginType.Temp_A2:
				return new OAuthBizServant(parent, account, guest);
			case Const.LoginType.ANONYMOUS:
				return new AnonymousBizServant(parent, false);
			case Const.LoginType.WNS:
			case Const.LoginType.AUTH_QQ_DIRECT:
				return new WnsBizServant(parent, account, guest);
			}
		} catch (Exception e) {
			WnsLog.e("AbstractBizServant", "BizServant Recovery Failed", e);
		}
		return null;
	}

	/**
	 * Same mapping as the other factories, with the push arguments passed on. An anonymous servant
	 * takes only pushEnabled.
	 */
	public static AbstractBizServant instanceFactory(WnsBinder parent, String account, boolean guest, boolean pushEnabled, int pushFlag, int accountType) {
		try {
			switch (accountType) {
			case Const.LoginType.OAUTH_WECHAT:
			case Const.LoginType.OAUTH_QQ:
			case Const.LoginType.TINY_QQ:
			case Const.LoginType.Temp_A2:
				return new OAuthBizServant(parent, account, guest, pushEnabled, pushFlag);
			case Const.LoginType.ANONYMOUS:
				return new AnonymousBizServant(parent, pushEnabled);
			case Const.LoginType.WNS:
			case Const.LoginType.AUTH_QQ_DIRECT:
				return new WnsBizServant(parent, account, guest, pushEnabled, pushFlag);
			}
		} catch (Exception e) {
			WnsLog.e("AbstractBizServant", "BizServant Recovery Failed", e);
		}
		return null;
	}

	/**
	 * Indexes 0 to 3 are fixed. A vendor id is read only when the array is long enough: six or
	 * more entries give xiaomiId from index 4, and seven or more also give huaweiId from index 5.
	 * Boolean.valueOf yields false for anything but "true". On a "null" account or a parse error,
	 * the fields keep their current values.
	 */
	public void fromSavedInstance(String[] protection) {
		try {
			String nameAccount = protection[0];
			boolean guest = Boolean.valueOf(protection[1]);
			boolean pushEnabled = Boolean.valueOf(protection[2]);
			int pushFlag = Integer.valueOf(protection[3]);
			if (protection.length > 5) {
				xiaomiId = protection[4];
			}
			if (protection.length > 6) {
                huaweiId = protection[5];
            }
			if ("null".equals(nameAccount)) {
				WnsLog.e(TAG, "BizServant Recovery Failed : Account = " + nameAccount);
			} else {
				setNameAccount(nameAccount);
				setGuest(guest);

				this.pushEnabled = pushEnabled;
				this.pushFlag = pushFlag;
			}
		} catch (Exception e) {
			WnsLog.e(TAG, "BizServant Recovery Failed", e);
		}
	}

	public WnsBinder getParent() {
		return parent;
	}

	public void setParent(WnsBinder parent) {
		this.parent = parent;
	}

	public String getNameAccount() {
		return nameAccount;
	}

	public void setNameAccount(String nameAccount) {
		this.nameAccount = nameAccount;
	}

	public boolean isGuest() {
		return guest;
	}

	/**
	 * onGuestChanged runs only on a real change, after the new value is stored.
	 */
	public void setGuest(boolean guest) {
		boolean oldGuest = isGuest();
		this.guest = guest;

		if (oldGuest != guest) {
			onGuestChanged(oldGuest, isGuest());
		}
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public int getPushFlag() {
		return pushFlag;
	}

	/**
	 * Synchronized so the old and new values are compared as one step. Guests are refused, and
	 * only an actual change forces a registration.
	 */
	public void setPushArgs(boolean pushEnabled, int pushFlag) {
		synchronized (this) {
			if (isGuest()) {
				WnsLog.w(TAG, "Guest DON'T Support PushArgs Change From Now On :(");
				return;
			}

			boolean oldPushEnabled = this.pushEnabled;
			int oldPushFlag = this.pushFlag;

			this.pushEnabled = pushEnabled;
			this.pushFlag = pushFlag;
			if (oldPushEnabled != this.pushEnabled || oldPushFlag != this.pushFlag) {
				onPushArgsChanged(oldPushEnabled, oldPushFlag, this.pushEnabled, this.pushFlag);
			}
		}
	}

	/**
	 * Forces a scene-2 registration every time, even if the id is unchanged. This setter and
	 * setHuaweiId below work the same way.
	 */
	public void setXiaomiId(String id){
		xiaomiId = id;
		onPushArgsChanged(this.pushEnabled, this.pushFlag, this.pushEnabled, this.pushFlag);
	}

	public void setHuaweiId(String id){
		huaweiId = id;
		onPushArgsChanged(this.pushEnabled, this.pushFlag, this.pushEnabled, this.pushFlag);
	}

	public long getAccountUin() {
		return accountUin;
	}

	/**
	 * TAG follows the uin so later logs name the account. The host is told about the change on the
	 * thread pool, not on the caller's thread.
	 */
	public void setAccountUin(long accountUin) {
		this.accountUin = accountUin;
		TAG = "Biz." + getAccountUin();

		//上报帐号发生变化
		WnsThreadPool.getInstance().execute(new Runnable(){
			@Override
			public void run(){
				Global.getHostInterface().reportAccountChanged(String.valueOf(accountUin));
			}
		});
	}

	public boolean isRecovered() {
		return recovered;
	}

	public void setRecovered(boolean recovered) {
		this.recovered = recovered;
	}

	/**
	 * Base servants are not anonymous and may register push; subclasses can override both.
	 */
	public boolean isAnonymous() {
		return false;
	}

	protected boolean allowRegPush() {
		return true;
	}

	/**
	 * The set is copied and cleared first, so a task already taken from the queue finds itself
	 * missing and skips. Delayed attempts scheduled by registerPushExec are not in this set.
	 */
	public void removeAllPendingPushReg(){
		Set<Runnable> runs = new HashSet<Runnable>(pushRegisterRun);
		pushRegisterRun.clear();
		for (Runnable run:runs){
			bizInvoker.getHandler().removeCallbacks(run);
		}
	}

	/**
	 * Adds whole seconds since the last call to the stored total. For example, 90500 ms adds 90 s,
	 * and the 500 ms left over is lost because lastLifetime moves to now.
	 */
	private void addLifeTime() {
		long now = SystemClock.elapsedRealtime();
		int curLife = Option.getInt("key_lifetime", 0);
		int deltaTime = (int) ((now - lastLifetime) / 1000);
		curLife += deltaTime;

		Option.putInt("key_lifetime", curLife);
		Option.apply();
		lastLifetime = now;
	}

	/**
	 * 86400 s is 24 hours. Past that the total is reported and reset.
	 */
	private void reportLifetimeIfNeed(){
		int curLife = Option.getInt("key_lifetime", 0);
		if(curLife >= 86400){
			WnsLog.i(TAG,"lifetime bigger than 24 hours, report now ");
			reportLifetime();
		}
	}

	public void reportWhenStart(){
		bizInvoker.getHandler().obtainMessage(MSG_START_REPORT).sendToTarget();
	}

	/**
	 * 服务启动原因上报
	 */
	private void reportStartSource() {
		// Builds a start-source statistic and forces it to be delivered and flushed at once.
		int start_source = WnsBinder.Instance.getStartSource();

		Statistic start = AccessCollector.getInstance().create();
		start.setValue(10, "wns.start.source");
		start.setValue(9, accountUin);
		start.setValue(12, 0);
		start.setValue(11, start_source);
		AccessCollector.getInstance().collect(start);
		AccessCollector.getInstance().forceDeliver();
		AccessCollector.getInstance().flush();

		WnsLog.i(TAG,"start service  scene = "+start_source);
	}

	/**
	 * The stored start_source belongs to the earlier run and defaults to the current one; the
	 * current source is then saved for next time. A positive total is reported under the daemon or
	 * no-daemon name and then cleared, so it is counted only once.
	 */
	private void reportLifetime() {
		int curLife = Option.getInt("key_lifetime", 0);
		int start_source = Option.getInt("start_source", WnsBinder.Instance.getStartSource());
		Option.putInt("start_source", WnsBinder.Instance.getStartSource());
		Option.apply();
		if (curLife > 0) {
			String lifetime_report = "wns.start.lifetime";
			int zzEvent = 4;
			if(!EmptyService.shouldStartDaemon()){
				lifetime_report = "wns.start.lifetime.nodaemon";
				zzEvent = 5;
			}

			Statistic lifetime = AccessCollector.getInstance().create();
			lifetime.setValue(10, lifetime_report);
			lifetime.setValue(9, accountUin);
			lifetime.setValue(12, curLife);
			lifetime.setValue(11, start_source);
			AccessCollector.getInstance().collect(lifetime);
			AccessCollector.getInstance().forceDeliver();
			AccessCollector.getInstance().flush();

			Option.remove("key_lifetime");
			Option.apply();

			ZZReportProxy.getInstance().reportSimpleScene(zzEvent, "lifetime", curLife);
		}

		WnsLog.i(TAG,"wns lifetime = " + curLife+"sec, start src = "+start_source);
	}

}
