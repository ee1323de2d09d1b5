/*
 * Manages one client connection to a server: opening it, running a handshake over it, and then
 * carrying requests through it. openSession picks a TCP or HTTP connection from the profile's
 * protocol and posts a connect message; the connection's thread runs OnMsgProc, which resolves the
 * host and connects, and on success sends a handshake whose reply moves the session from
 * not-initialized through initializing to initialized. Requests are added to a RequestManager as
 * pending, then posted to the connection thread to be packed and sent, while received bytes pass
 * through a WupBuffer back to the RequestManager. Handshake outcomes, errors and timeouts are
 * reported to the SessionManager singleton.
 */
package com.tencent.wns.session;

import com.tencent.base.Global;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpInfo;
import com.tencent.wns.config.IpInfoManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.protocol.HandShakeRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.RequestManager;
import com.tencent.wns.data.protocol.RequestManagerSink;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeRsp;
import com.tencent.wns.network.DomainManager;
import com.tencent.wns.network.HttpConnection;
import com.tencent.wns.network.IConnection;
import com.tencent.wns.network.IConnectionCallback;
import com.tencent.wns.network.TcpConnection;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.WupTool;

import dalvik.system.Zygote;

import java.util.regex.PatternSyntaxException;

public class Session implements IConnectionCallback, MsgProc {

	private static final String TAG = "Session";

	/**
	 * Handshake state: NO_INIT after construction or failure, INITING from openSession until the
	 * handshake ends, INITED after onOpenSessionSuccess; isIdle, isWaiting and isAvailable all
	 * read it.
	 */
	private static final int HANDSHAKE_NO_INIT_STATE = 0;
	private static final int HANDSHAKE_INITING_STATE = 1;
	private static final int HANDSHAKE_INITED_STATE = 2;

	// MSG
	private final static int MSG_CONNECT = 1;
	/**
	 * Message codes posted to the connection through postMessage and dispatched back to OnMsgProc
	 * on the connection's own thread.
	 */
	private final static int MSG_HANDLE_REQUEST = 2;
	private final static int MSG_CHECK_TIMEOUT = 3;
	private final static int MSG_DISCONNECT = 4;

	/**
	 * Replaced when openSession switches protocol and set to null by close; postMessage fails
	 * while it is null.
	 */
	private IConnection mConn = null;
	private ServerProfile mServerProfile = null;
	/**
	 * Set only by the handshake listener when the reply redirects to a different IP.
	 */
	private ServerProfile mRedictServerProfile = null;
	/**
	 * Counts read timeouts; reset whenever a downstream packet or TLV arrives, and compared
	 * against TimeoutRetryThreshold in checkIsReadTimeOutTooMany.
	 */
	private int mReadTimeoutCount = 0;
	/**
	 * Passed into each handshake request; openSession forces it to false for server types 7, 8 and
	 * 9.
	 */
	private boolean misAllowRedict = true;
	private RequestManager mReqMgr = null;
	/**
	 * Reassembles received byte chunks into packets and hands them to mWBSink; constructed with a
	 * size argument of 65536.
	 */
	private WupBuffer mWupBuffer = null;

	private long mUin = 0;
	
	private long mConnectStartTime = 0;

	private int mCurState = HANDSHAKE_NO_INIT_STATE;
	/**
	 * Written into each request and each log prefix so log lines can be matched to this session.
	 */
	private int mSessionNO = 0;	

	/**
	 * With mConnectStartTime it gives getOpenSessionTimecost; a connect started at 1000 ms and a
	 * handshake finished at 1350 ms gives 350.
	 */
	private long mOpenSessionDoneTime = 0;
	
	/**
	 * Time between entering MSG_CONNECT and starting the connect, which covers any domain lookup.
	 */
	private long mDnsWaitTime = 0;

	/**
	 * True when the handshake reply's cross_opr field equals 1.
	 */
	private boolean mCrossOpr = false;
    private boolean firstHBBack;
	private long     lastReqTime;// 最近一次 handleRequest 的时间

	public Session() {
		Zygote.class.getName();
		// Field initializers run before the constructor body, so mRMSink and mWBSink are already
		// set when the managers below receive them.
		mSessionNO = SessionConst.generateSessionNO();

		mReqMgr = new RequestManager(mRMSink);
		mWupBuffer = new WupBuffer(mWBSink, 65536);
		mCurState = HANDSHAKE_NO_INIT_STATE;
	}

	/**
	 * Returns false with no side effects for a null profile or protocol 0; otherwise returns true
	 * even if the connection failed to start, in which case the first-open branch reports code 562
	 * to SessionManager. Protocol 1 builds a TcpConnection and 2 an HttpConnection.
	 */
	public boolean openSession(long uin, ServerProfile serverProfile,	boolean allowRedict) {

		boolean result = true;

		if (serverProfile == null || serverProfile.getProtocol() == 0) {
			result = false;
			return result;
		}
		
		mUin = uin;

		misAllowRedict = allowRedict;

		mReadTimeoutCount = 0;

		// With an existing profile the connection is rebuilt only when the protocol differs; with
		// the same protocol the current connection is kept and only the profile and flags change.
		if (mServerProfile != null) {
			if(mServerProfile.getProtocol() != serverProfile.getProtocol()) {
				if (mConn != null) {
					mConn.stop();
				}

				if (serverProfile.getProtocol() == 1) {
					mConn = new TcpConnection(this);
				} else if(serverProfile.getProtocol() == 2) {
					mConn = new HttpConnection(this);
				}

				mServerProfile = serverProfile;

				// A start failure here is only logged; unlike the first-open branch,
				// SessionManager is not told.
				try{
					if (mConn != null) {
						mConn.start();
					}
				} catch (Throwable e) {
					WnsLog.e(TAG, "connection start failed", e);
				}
			}
		} else {
			if (serverProfile.getProtocol() == 1) {
				mConn = new TcpConnection(this);
			} else if(serverProfile.getProtocol() == 2) {
				mConn = new HttpConnection(this);
			}

			mServerProfile = serverProfile;

            boolean start = false;
			try {
				start = mConn.start();
			} catch (Throwable e) {
				WnsLog.e(TAG, "connection start failed", e);
			}
            
            if (!start) {
                SessionManager.Instance().onSessionError(this, 562);
            }
		}

		// Assigned again so the same-protocol path, which skips both branches above, also picks up
		// the new profile.
		mServerProfile = serverProfile;
		if(mServerProfile.getServerType() == 7
				|| mServerProfile.getServerType() == 8 
				|| mServerProfile.getServerType() == 9){
			misAllowRedict = false;
		}

		// The state becomes INITING before the connect is posted, so isIdle and isAvailable report
		// false until the handshake ends; the result of postMessage is not checked.
		mCurState = HANDSHAKE_INITING_STATE;
		postMessage(MSG_CONNECT, null, 0);

		return result;
	}

	/**
	 * Drops the pending handshake and forces each outstanding request to time out with code 515,
	 * but leaves the connection running.
	 */
	public void forceAllTImeout() {
	    if(mReqMgr != null) {
	        mReqMgr.removeHandshakeRequest();
	        mReqMgr.forceAllTimeout(515, "forceAllTImeout");
	    }
	}
	
	/**
	 * Does what forceAllTImeout does, then stops and releases the connection, after which
	 * postMessage and handleRequest fail while mConn stays null.
	 */
	public void close() {
		if(mReqMgr != null) {
			mReqMgr.removeHandshakeRequest();
			mReqMgr.forceAllTimeout(515, "close session");
		}

		if(mConn != null) {
			mConn.stop();
			mConn = null;
		}
	}
	
	/**
	 * Same as close() but fails the outstanding requests with the caller's error code.
	 */
	public void close(int err) {
		if(mReqMgr != null) {
			mReqMgr.removeHandshakeRequest();
			mReqMgr.forceAllTimeout(err, "close session");
		}

		if(mConn != null) {
			mConn.stop();
			mConn = null;
		}
	}

	/**
	 * Asynchronous: the disconnect itself runs later on the connection thread in OnMsgProc.
	 */
	public void disConnect() {
		postMessage(MSG_DISCONNECT, null, 0);
	}

	public ServerProfile getServerProfile() {
		return mServerProfile;
	}
	
	public ServerProfile getRedictServerProfile() {
		return mRedictServerProfile;
	}

	/**
	 * Returns true at once when nothing is queued; otherwise the check runs later on the
	 * connection thread and the result only says whether the message was posted.
	 */
	public boolean checkRequestsTimeout() {
		if(mReqMgr.isEmpty()) {
			return true;
		}

		return postMessage(MSG_CHECK_TIMEOUT, null, 0);
	}

	/**
	 * Receives the handshake outcome: a missing reply is ignored, an empty business buffer counts
	 * as success, an undecodable reply fails with reason 2, and a redirect to another IP succeeds
	 * with reason 1.
	 */
	private class HandShakeListener implements OnDataSendListener {
		private HandShakeListener() {
			Zygote.class.getName();
		}

		@Override
        public void onDataSendSuccess(long dwUin, int uId, Object recvPkg, boolean bRecvAll) {
			if (recvPkg == null) {
				return;
			}
			QmfDownstream downstream = ((QmfDownstream) recvPkg);
			if (downstream.BusiBuff == null || downstream.BusiBuff.length == 0) {
				onOpenSessionSuccess(0);
				return;
			}
			WnsCmdHandShakeRsp rsp = WupTool.decodeWup(WnsCmdHandShakeRsp.class,downstream.BusiBuff);
			if (rsp == null) {
				onOpenSessionFail(2);
				return;
			}
			// setWifiOperator splits clientinfo to update the client IP and the operator.
			if (rsp.clientinfo != null && rsp.clientinfo.length() >= 1) {
				setWifiOperator(rsp.clientinfo);
			}
			
			mCrossOpr = rsp.cross_opr == 1;
			
			WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) 
					+ String.format("[S:%d] ", downstream.Seq)
					+ "HandShake success [clientinfo = " + rsp.clientinfo + "," 
					+ "uprinciple = " + rsp.uprinciple + ","
					+ "cross_opr = " + rsp.cross_opr + "]");

			// Only the first redirect entry is used and the list is then cleared; a redirect to
			// the IP already in use is a plain success with reason 0.
			if (rsp.redirect.size() > 0) {
				IpInfo redirectInfo = IpInfoManager.toIpInfo(rsp.redirect.get(0), 0);
				rsp.redirect.clear();
				if (mServerProfile.getServerIP().equals(redirectInfo.ip)) {
					onOpenSessionSuccess(0);
				} else {
					WnsLog.w(TAG, "HandShake need redirect ip = " + redirectInfo.ip + ", port = " + redirectInfo.port);

					// The redirect profile reuses the current proxy and protocol; only the server
					// address and port come from the reply.
					mRedictServerProfile = new ServerProfile(
							redirectInfo.ip, 
							redirectInfo.port, 
							mServerProfile.getProxyIP(), 
							mServerProfile.getPorxyPort(), 
							mServerProfile.getProtocol(),
							2);
					onOpenSessionSuccess(1);
				}
			} else {
				onOpenSessionSuccess(0);
			}
		}

		@Override
        public void onDataSendFailed(long dwUin,int uId, String reason) {
			onOpenSessionFail(2);
		}

		@Override
        public void onDataSendProgress(long dwUin, boolean sent, byte[] data) {
		}
	}

	/**
	 * Builds a handshake carrying the uin, the redirect permission, the server type and an
	 * operator code (from the mobile provider, WIFI, or Unknown), with priority 1 and the
	 * configured HandshakeTimeout, resets the manager's session id to 0, and queues it like any
	 * other request.
	 */
	private boolean sendHandShake() {
		WnsLog.d(TAG, String.format("[Session No:%d] ", mSessionNO)	+ "sendHandShake");

		int timeout = (int) ConfigManager.getInstance().getSetting().getLong("HandshakeTimeout");

		byte operatorCode = Operator.Unknown.operatorCode();
		if (NetworkDash.isMobile()) {
			operatorCode = Operator.getProviderCode(NetworkDash.getAccessPoint().getProvider().getName());
		} else if (NetworkDash.isWifi()) {
			operatorCode = Operator.WIFI.operatorCode();
		}

		HandShakeRequest req = new HandShakeRequest(mUin, misAllowRedict, new HandShakeListener(), (byte)mServerProfile.getServerType(), operatorCode, (byte)0);
		req.setReqeustTimeOut(timeout);
		req.setPriority((byte) 1);

		if(mReqMgr != null){
			mReqMgr.setSessionId(0);
		}
		return handleRequest(req);
	}

	/**
	 * On a failed post the request is failed at once with 520; wakeUp is called on the connection
	 * either way.
	 */
	public boolean handleRequest(Request req) {
		boolean result = false;
		if (req == null) {
			WnsLog.e(TAG,
					String.format("[Session No:%d] ", mSessionNO)
							+ "handleRequest request == null");
			result = false;
		} else {

			String dump = String.format("[Session No:%d] ", mSessionNO)
					+ String.format("[S:%d] ", req.getSeqNo())
					+ String.format("[C:%s] ", req.getCommand())
					+ "handleRequest";
			WnsLog.d(TAG, dump);

			lastReqTime = System.currentTimeMillis();
			
			// Adding to the pending list before posting lets OnMsgProc send only requests it can
			// still remove from that list.
			mReqMgr.addPendingRequest(req);
			req.setSessionNo(mSessionNO);
			result = postMessage(MSG_HANDLE_REQUEST, req, 0);
			if (result == false) {
				req.notifyError(520,"wns not ready");
			}
			if (mConn != null) {
				mConn.wakeUp();
			}
		}
		return result;
	}

	public boolean isNoRequest() {
		return mReqMgr.isEmpty();
	}

	public int getWeight() {
		return mReqMgr.getWeight();
	}

	/**
	 * Idle means not handshaking and, once initialized, holding no weighted requests; unknown
	 * states count as idle.
	 */
	public boolean isIdle() {
		boolean result = false;
		switch (mCurState) {
		case HANDSHAKE_NO_INIT_STATE:
			result = true;
			break;

		case HANDSHAKE_INITING_STATE:
			result = false;
			break;

		case HANDSHAKE_INITED_STATE:
			if (mReqMgr.getWeight() == 0) {
				result = true;
			} else {
				result = false;
			}
			break;

		default:
			result = true;
			break;
		}

		return result;
	}

	/**
	 * Differs from isIdle only in INITED, where it asks whether every request has finished sending
	 * instead of whether the weight is zero.
	 */
	public boolean isWaiting() {
		boolean result = false;
		switch (mCurState) {
		case HANDSHAKE_NO_INIT_STATE:
			result = true;
			break;
		case HANDSHAKE_INITING_STATE:
			result = false;
			break;
		case HANDSHAKE_INITED_STATE:
			result = mReqMgr.isAllSendDone();
			break;
		default:
			result = true;
			break;
		}

		return result;
	}

	/**
	 * Only INITED counts, so a session becomes usable after onOpenSessionSuccess and stops being
	 * usable on any failure or error that resets the state.
	 */
	public boolean isAvailable() {
		boolean result = false;
		switch (mCurState) {
		case HANDSHAKE_NO_INIT_STATE:
			result = false;
			break;

		case HANDSHAKE_INITING_STATE:
			result = false;
			break;

		case HANDSHAKE_INITED_STATE:
			result = true;
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	public boolean isCrossOpr() {
		return mCrossOpr;
	}
	
	/**
	 * Before any connect has set mConnectStartTime it is still 0, so the difference is the raw
	 * finish time.
	 */
	public long getOpenSessionTimecost() {
		return mOpenSessionDoneTime - mConnectStartTime;
	}
	
	public long getDnsWaitTime() {
		return mDnsWaitTime;
	}

	/**
	 * 连接成功
	 * 
	 * @param reason
	 */
	public void onOpenSessionSuccess(int reason) {		
		// The finish time is stored before SessionManager is told, so getOpenSessionTimecost is
		// already valid inside that callback.
		mOpenSessionDoneTime = System.currentTimeMillis();
		
		mCurState = HANDSHAKE_INITED_STATE;

		SessionManager.Instance().onOpenSessionSuccess(this, reason);
	}

	/**
	 * 连接失败
	 * 
	 * @param reason
	 */
	public void onOpenSessionFail(int reason) {
		// Reasons used in this class: 1 for a failed connect or host lookup, 2 for a failed
		// handshake, 3 when a socket error with status 526 arrives during the handshake.
		mOpenSessionDoneTime = System.currentTimeMillis();
		
		mCurState = HANDSHAKE_NO_INIT_STATE;

		SessionManager.Instance().onOpenSessionFail(this, reason);
	}

	@Override
	public boolean onStart() {
		// Names the connection thread after the protocol; it always returns true.
		if(mServerProfile != null && mServerProfile.getProtocol() == 1){
			Thread.currentThread().setName("TcpSession");
		}else if(mServerProfile != null && mServerProfile.getProtocol() == 2){
			Thread.currentThread().setName("HttpSession");
		}
		return true;
	}

	@Override
	public boolean OnConnect(boolean connected, int errorCode) {
		// On success the connect is recorded and the handshake sent at once, ignoring
		// sendHandShake's result; on failure opening fails with reason 1.
		if (connected == true) {
			connectStatistic(errorCode);
			sendHandShake();
		} else {
			connectStatistic(errorCode);

			onOpenSessionFail(1);
		}
		return true;
	}

	@Override
	public boolean OnDisconnect() {
		WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + "OnDisconnect");
		
		// Partial packet data is dropped so the next connection parses from an empty buffer; the
		// handshake is removed and remainRequest is called for the rest.
		mWupBuffer.reset();
		if (mReqMgr != null) {
			mReqMgr.removeHandshakeRequest();
			mReqMgr.remainRequest();
		}
		return true;
	}

	@Override
	public boolean onError(int socketStatus) {
		WnsLog.e(TAG,
				String.format("[Session No:%d] ", mSessionNO)
				+ "onError socketStatus " + socketStatus);
		
		// During the handshake an error fails opening; after it the state drops to NO_INIT and the
		// socket status goes to SessionManager; in NO_INIT it is only logged.
		switch (mCurState) {
		case HANDSHAKE_INITING_STATE:
			mReqMgr.removeHandshakeRequest();
			if (socketStatus == 526) {
				onOpenSessionFail(3);
			} else {
				onOpenSessionFail(2);
			}
			break;

		case HANDSHAKE_INITED_STATE:
			mCurState = HANDSHAKE_NO_INIT_STATE;
			mReqMgr.remainRequest();

			SessionManager.Instance().onSessionError(this, socketStatus);
			break;

		default:
			WnsLog.e(TAG,
					String.format("[Session No:%d] ", mSessionNO)
							+ "onError wrong state = " + mCurState);
			break;
		}

		return true;
	}

	@Override
	public boolean OnTimeOut(int seqNo, int reason) {

		WnsLog.d(TAG,
				String.format("[Session No:%d] ", mSessionNO)
						+ "OnTimeOut seqNo = " + seqNo + ",reason = " + reason);

		// Reason 514 resets the state, disconnects and reports to SessionManager; 527 and 515
		// count toward the read-timeout threshold; 530, passed by mWBSink's OnAddTimeOut, only
		// calls addReadTimeout; other reasons are ignored.
		if (reason == 514) {
			
			mCurState = HANDSHAKE_NO_INIT_STATE;
			disConnect();
			SessionManager.Instance().onSessionError(this, reason);
		} else if (reason == 527
				|| reason == 515) {
			mReqMgr.notifyReadTimeout(seqNo);

			mReadTimeoutCount++;
			checkIsReadTimeOutTooMany();
		} else if (reason == 530) {
			mReqMgr.addReadTimeout(seqNo);
		}

		return true;
	}

	@Override
	public boolean OnRecv(byte[] recvBuffer) {
		boolean result = true;

		// In the background a wake lock lasting WakeLockOnRecvLife ms (1000 by default) keeps
		// parsing running; the finally block releases id -1 when none was taken.
		if (mWupBuffer != null) {
			int wakeLockId = -1;
			try {
				if(!WnsGlobal.isForeground()){
					wakeLockId = WakeLockManager.getInstance().acquire(Global.getContext(), ConfigManager.getInstance().getSetting().getLong("WakeLockOnRecvLife", 1000));		// set onrecv wakelock
				}
				
				mWupBuffer.append(recvBuffer);
			} catch (WnsSocketExecption e) {
				WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)
						+ "OnRecv", e);
				disConnect();
				onError(e.errCode);
				result = false;
			} catch (Exception e) {
				WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)
						+ "OnRecv", e);
				result = false;
			} finally{
				WakeLockManager.getInstance().release(wakeLockId);
			}
		}

		return result;
	}

	/**
	 * Any completed downstream packet or TLV resets the read-timeout count before being handed to
	 * the RequestManager.
	 */
	private WupBufferSink mWBSink = new WupBufferSink() {
		{
			Zygote.class.getName();
		}

		@Override
		public boolean OnRecvDownStream(byte[] data) {
			mReadTimeoutCount = 0;
			
			return mReqMgr.OnRecv(data);
		}


		@Override
		public boolean OnRecvTlv(boolean comp, boolean totalcomp, int seq,
				byte[] keyValue) {
			mReadTimeoutCount = 0;
			
			return mReqMgr.onTlvRecv(comp, totalcomp, seq, keyValue);
		}

		@Override
		public boolean OnAddTimeOut(int seqNo) {
			return OnTimeOut(seqNo, 530);
		}

	};

	@Override
	public boolean onSendBegin(int seqNo) {
		return mReqMgr.onSendBegin(seqNo);
	}

	@Override
	public boolean onSendEnd(int seqNo) {
		boolean result = mReqMgr.onSendEnd(seqNo);
		// After a send completes, SessionManager hears of it when this session is waiting, that is
		// in NO_INIT or with every send done.
		if (this.isWaiting()) {
			SessionManager.Instance().onIdle();
		}
		return result;
	}

	/**
	 * Runs on the connection thread for messages from postMessage; buffer carries the Request for
	 * MSG_HANDLE_REQUEST and wParam is not read.
	 */
	@Override
	public void OnMsgProc(int uMsg, Object buffer, int wParam) {

		switch (uMsg) {
		case MSG_CONNECT: {
			if (mServerProfile == null) {
				WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)	+ "OnMsgProc mServerProfile == null!!!");
				onOpenSessionFail(1);
			} else {
				long time1 = System.currentTimeMillis();
				String ip = "";
				// For these two fixed host names the IP comes from DomainManager, and a null
				// answer fails with reason 1 without connecting; any other value is used directly
				// as the address.
				if ("wns.qq.com".equals(mServerProfile.getServerIP()) || "wns.wnsqzonebk.com".equals(mServerProfile.getServerIP())) {
					ip = DomainManager.Instance().getDomainIP(mServerProfile.getServerIP());
					if (ip == null) {
						onOpenSessionFail(1);
						break;
					}
				} else {
					ip = mServerProfile.getServerIP();
				}
				
				WnsLog.i(TAG, String.format("[Session No:%d] ", mSessionNO) + "connect " + mServerProfile);

				mConnectStartTime = System.currentTimeMillis();
				
				// time1 is read before the lookup, so this covers only the lookup: time1 at 5000
				// and a start at 5040 gives 40 ms.
				mDnsWaitTime = mConnectStartTime - time1;
				
				int connectTImeout = (int) ConfigManager.getInstance().getSetting().getLong("ConnectTimeout");
				if (mConn != null) {
					mConn.connect(
							ip,
							mServerProfile.getServerPort(), 
							mServerProfile.getProxyIP(),
							mServerProfile.getPorxyPort(), 
							connectTImeout,
							0);
				}
			}

		}
			break;

		case MSG_HANDLE_REQUEST: {
			final Request req = (Request) buffer;
			// Requests no longer in the pending list are dropped here without sending.
			if (req != null
					&& (mReqMgr == null || mReqMgr.removePendingRequest(req) != null)) {
				// HTTP connections have session id support switched off before packing.
				if(mServerProfile != null && mServerProfile.getProtocol() == 2) {
					mReqMgr.setSessionIdSupported(false);
				}

				byte[] sendData = mReqMgr.handleRequest(req);

				// A null packet fails the request with 526 unless its command is wns.handshake, in
				// which case a fresh handshake is packed with session id 0; if that also packs to
				// null, the original request fails with 526.
				if (sendData == null) {
					// wns内部包
					if(!"wns.handshake".equals(req.getCommand())){
						req.notifyError(526, "wns package error");
						break;
					}

					// 完全模拟上面HandShake的发送

					final int timeout = (int) ConfigManager.getInstance().getSetting().getLong("HandshakeTimeout");

					byte operatorCode = Operator.Unknown.operatorCode();
					if (NetworkDash.isMobile()) {
						operatorCode = Operator.getProviderCode(NetworkDash.getAccessPoint().getProvider().getName());
					} else if (NetworkDash.isWifi()) {
						operatorCode = Operator.WIFI.operatorCode();
					}

					HandShakeRequest handshakeReq = new HandShakeRequest(mUin, misAllowRedict, new HandShakeListener(),(byte) mServerProfile.getServerType(), operatorCode, (byte) 0);
					handshakeReq.setReqeustTimeOut(timeout);

					if(mReqMgr != null){
						mReqMgr.setSessionId(0);
					}
					sendData = mReqMgr.handleRequest(handshakeReq);

                    if (sendData == null) {
                        req.notifyError(526, "wns package error");
                        break;
                    }
				}

				// The endpoint, queue time and connection type are stored on req, and the data is
				// sent under req's sequence number and timeouts.
				req.setServerIP(mConn.getServerIP());
				req.setServerPort(mConn.getServerPort());
				req.setPushQueueTime(System.currentTimeMillis());
				req.setProtocol(mConn.getConnectionType());

				mConn.SendData(sendData, req.getSeqNo(), req.getSendTimeout(), req.getRecvTimeout());
			}
		}
			break;

		case MSG_CHECK_TIMEOUT:
			// The count returned by checkRequestsTimeout is added to the running total, so 1
			// earlier timeout plus 2 new ones gives 3 before the threshold check.
			mReadTimeoutCount += mReqMgr.checkRequestsTimeout();
			checkIsReadTimeOutTooMany();
			break;
		case MSG_DISCONNECT:
			if (mConn != null) {
				mConn.disconnect();
			}
			break;
		default:
			WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)
					+ "OnMsgProc unknow uMsgID = " + uMsg);
			break;
		}
	}

	/**
	 * Returns false when there is no connection or the connection rejects the message, logged as a
	 * full queue; a NullPointerException from PostMessage is swallowed and also gives false.
	 */
	private boolean postMessage(int uMsg, Object buffer, int wParam) {
		boolean result = false;

		if (mConn == null) {
			WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)
					+ "postMessage " + uMsg + " mConn == null!!!!");
		} else {
			try {
				result = mConn.PostMessage(uMsg, buffer, wParam, this);

				if (result == false) {
					WnsLog.e(TAG, String.format("[Session No:%d] ", mSessionNO)
							+ "mMessage must be full!!!!uMsg = " + uMsg);
				}
			} catch (NullPointerException ex){
			}
		}

		return result;
	}

	/**
	 * Once the count reaches TimeoutRetryThreshold (with a threshold of 3, on the third timeout),
	 * it disconnects, calls remainRequest, resets the count and reports 515 to SessionManager.
	 */
	private void checkIsReadTimeOutTooMany() {
		if (mReadTimeoutCount >= ConfigManager.getInstance().getSetting().getLong("TimeoutRetryThreshold")) {
			WnsLog.e(TAG,
					String.format("[Session No:%d] ", mSessionNO)
							+ "checkIsReadTimeOutTooMany mReadTimeoutCount = "
							+ mReadTimeoutCount + ",force reconnect");
			disConnect();

			mReqMgr.remainRequest();
			mReadTimeoutCount = 0;
			SessionManager.Instance().onSessionError(this, 515);
		}
	}

	/**
	 * Records a connect statistic only while the network is available, and for HTTP only on
	 * success, where errorCode is 0.
	 */
	private void connectStatistic(int errorCode) {
		if (NetworkDash.isAvailable()
				&& (mServerProfile == null
				|| mServerProfile.getProtocol() != 2 || errorCode == 0)) {

			String signalInfo = NetworkDash.isMobile() ? "signalStrength = "
					+ NetworkDash.getCellLevel() : "signalStrength = "
					+ WifiDash.getSignalLevel();
			String dataInfo = "connect result:[" + mServerProfile + ", "
					+ signalInfo;
			long time = System.currentTimeMillis() - mConnectStartTime;
			// A zero code is replaced by one chosen from the server type (types 1 to 6 give 541 to
			// 546, type 8 gives 572, others 0), so a type 3 success records 543; a nonzero code
			// becomes 564, 565 or 566 from the runtime state, or is kept if none matches.
			if (errorCode == 0) {
				switch (mServerProfile.getServerType()) {
				case 1:
					errorCode = 541;
					break;
				case 2:
					errorCode = 542;
					break;
				case 3:
					errorCode = 543;
					break;
				case 4:
					errorCode = 544;
					break;
				case 5:
					errorCode = 545;
					break;
				case 6:
					errorCode = 546;
					break;
				case 8:
					errorCode = 572;
					break;
				default:
					errorCode = 0;
					break;
				}
			} else {
				WnsGlobal.RuntimeState state = WnsGlobal.getRuntimeState();
				if (state == WnsGlobal.RuntimeState.Foreground) {
					errorCode = 564;
				} else if (state == WnsGlobal.RuntimeState.Background) {
					errorCode = 565;
				} else if (state == WnsGlobal.RuntimeState.PowerSaving) {
					errorCode = 566;
				}
			}
			
			String sServerIP = "";
			int iServerPort = 0;
			
			if (mConn != null) {
				sServerIP = mConn.getServerIP();
			}
			
			if (mConn != null) {
				iServerPort = mConn.getServerPort();
			}
			

			// 字段: 10 命令, 15 服务器IP, 16 端口, 9 uin, 12 耗时, 11 错误码, 17 信息
			Statistic stat = AccessCollector.getInstance().create();
			stat.setValue(10, "wns.internal.connect");
			stat.setValue(15, sServerIP);
			stat.setValue(16, iServerPort);
			stat.setValue(9, mUin);
			stat.setValue(12, time);
			stat.setValue(11, errorCode);
			stat.setValue(17, dataInfo);
			AccessCollector.getInstance().collect(stat);
			
			// A second copy is recorded under its own command when SessionConst reports a new APN.
			if(SessionConst.isNewApn()) {
				Statistic stat1 = AccessCollector.getInstance().create();
				stat1.setValue(10, "wns.internal.connect.first");
				stat1.setValue(15, sServerIP);
				stat1.setValue(16, iServerPort);
				stat1.setValue(9, mUin);
				stat1.setValue(12, time);
				stat1.setValue(11, errorCode);
				stat1.setValue(17, dataInfo);
				AccessCollector.getInstance().collect(stat1);
			}

			WnsLog.w(TAG, String.format("[Session No:%d] ", mSessionNO) + dataInfo + ",timecost = " + time + "ms,errorCode = " + errorCode +"]");
		}
	}


	/**
	 * clientinfo is split on "/": the first field becomes the client IP and the last is parsed as
	 * the operator, so "a/b/5" gives IP "a" and operator 5, and a one-field string supplies both;
	 * a non-numeric last field stops before the operator is set.
	 */
	private void setWifiOperator(String clientinfo) {
		IpInfoManager ipMgr = ConfigManager.getInstance().getIpInfoManager();
		if (ipMgr == null) {
			return;
		}

		String[] results = null;
		try {
			results = clientinfo.split("/");
		} catch (PatternSyntaxException e) {
			
			return;
		}

		if (null != results && results.length >= 1) {
			AccessCollector.getInstance().setClientIP(results[0]);
			String suri = results[results.length-1];

			int operator;
			try {
				operator = Integer.parseInt(suri);
			} catch (NumberFormatException e) {
				
				return;
			}
			ipMgr.setOperator(operator);

			doNetMatchStatistic(operator);
		}
	}

	/**
	 * Skipped on Wi-Fi. Bit 0 is set when the two provider readings differ, bit 1 when apnOpr
	 * differs from the second, bit 2 when it differs from the first: readings 1 and 2 with apnOpr
	 * 2 give 1 + 4 = 5.
	 */
	private void doNetMatchStatistic(int operator) {
		if (NetworkDash.isWifi()) {
			return;
		}

		byte apnOpr = 0;
		// Server operator values 3, 5 and 8 map to Operator codes; any other value leaves 0.
		if (operator == 3) {
			apnOpr = Operator.CMCT.operatorCode();
		} else if (operator == 5) {
			apnOpr = Operator.Unicom.operatorCode();
		} else if (operator == 8) {
			apnOpr = Operator.CMCC.operatorCode();
		}

		int code = convertToIsp(NetworkDash.getProvider());
		int imsiCode = convertToIsp(NetworkDash.getProvider(true));
		int errCode = 0;
		errCode |= ((imsiCode != code) ? 1 : 0);
		errCode |= ((((apnOpr != imsiCode) ? 1 : 0) << 1));
		errCode |= ((((apnOpr != code) ? 1 : 0) << 2));

		String key = NetworkDash.getIMSI();
		
		Statistic stat = AccessCollector.getInstance().create();
		stat.setValue(10, "wns.internal.netmatchinfo");
		stat.setValue(11, errCode);
		stat.setValue(17, apnOpr + "|" + NetworkDash.getApnName() + "|" + key);
		stat.setValue(9, mUin);
		AccessCollector.getInstance().collect(stat);
	}

	/**
	 * Maps three provider constants to 1, 2 and 3; null or any other provider gives 0.
	 */
	private int convertToIsp(ServiceProvider provider) {
		int result = 0;
		if (provider != null) {
			if (provider == ServiceProvider.CHINA_MOBILE) {
				result = 1;
			} else if (provider == ServiceProvider.CHINA_UNICOM) {
				result = 2;
			} else if (provider == ServiceProvider.CHINA_TELECOM) {
				result = 3;
			}
		}
		return result;
		
	}

	public int getSessionNO(){
		return mSessionNO;
	}

	/**
	 * Later requests and log lines use the new number; requests already stamped keep the old one.
	 */
	public void setSessionNO(int sessionNO) {
		this.mSessionNO = sessionNO;
	}

	public boolean isFirstHBBack() {
		return firstHBBack;
	}

	public void setFirstHBBack(boolean firstHBBack) {
		this.firstHBBack = firstHBBack;
	}

	public long getLastReqTime() {
		return lastReqTime;
	}

	/**
	 * RequestManager's callbacks: resends go back through handleRequest and are queued and posted
	 * again, send status comes from the connection (false when there is none), and errors reach
	 * onError with the same state handling as socket errors.
	 */
	private RequestManagerSink mRMSink = new RequestManagerSink() {
		{
			Zygote.class.getName();
		}

		@Override
		public boolean isSendDone(int seqNo) {
			return mConn != null ? mConn.isSendDone(seqNo) : false;
		}

		@Override
		public boolean reSend(Request req) {
			return handleRequest(req);
		}

		@Override
		public int getSessionNo() {
			return mSessionNO;
		}

		@Override
		public void onSessionError(int error) {
			onError(error);
		}

	};
}
