package com.tencent.wns.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Operator;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.protocol.B2Request;
import com.tencent.wns.data.protocol.GetConfigRequest;
import com.tencent.wns.data.protocol.GetTestSpeedIpListRequest;
import com.tencent.wns.data.protocol.GetTokenRequest;
import com.tencent.wns.data.protocol.HeartBeatReqeust;
import com.tencent.wns.data.protocol.LogUploadPushAck;
import com.tencent.wns.data.protocol.LogoffRequest;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.PushResponseAck;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.TransferRequest;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.mobile_get_config_rsp;
import com.tencent.wns.jce.QMF_SERVICE.WnsCmdSpeed4TestReq;
import com.tencent.wns.jce.QMF_SERVICE.WnsReportTestIpInfo;
import com.tencent.wns.jce.QMF_SERVICE.WnsSpeedTestIpInfo;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.speedtest.SpeedTest;
import com.tencent.wns.util.WupTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the one session to the access server: opens it on the servers of the server manager
 * (the test server set by "wns.debug.ip", else the configured access servers), holds requests
 * until it is open, reopens it after an error, and turns the service's calls into requests.
 * Its state (NO_SESSION, OPENING, REOPENING, OPENED) is reported to the listener.
 */
public class SessionManager implements Handler.Callback {

    private static final String TAG = "SessionManager";

    public static final int NO_SESSION = 0;
    public static final int OPENING = 1;
    public static final int REOPENING = 2;
    public static final int OPENED = 3;

    private static final int MSG_CHECK_TIMEOUT = 1;
    private static final int MSG_OPEN_SESSION_TIMEOUT = 11;
    private static final long CHECK_INTERVAL = 2000;

    private static final SessionManager INSTANCE = new SessionManager();

    private final Handler mHandler;
    private volatile int mState = NO_SESSION;
    private volatile ISessionManagerListener mListener;
    private volatile String mDebugServer;
    private Session mSession;
    private long mUin;
    private IServerManager mServerManager;
    private ServerProfile[] mProfiles;
    private int mProfileIndex;
    private final List<Request> mWaiting = new ArrayList<Request>();

    private SessionManager() {
        HandlerThread thread = new HandlerThread("Wns.SessionManager");
        thread.start();
        mHandler = new Handler(thread.getLooper(), this);
    }

    public static SessionManager Instance() {
        return INSTANCE;
    }

    public void setListener(ISessionManagerListener listener) {
        mListener = listener;
    }

    /** The test server ("ip:port" or its JSON form); empty returns to the configured servers. */
    public void setDebugServer(final String server) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDebugServer = server;
                if (mState != NO_SESSION) {
                    closeSession(515);
                    openSession(mUin);
                }
            }
        });
    }

    public boolean isDebugServer() {
        return !TextUtils.isEmpty(mDebugServer);
    }

    public boolean isOpened() {
        return mState != NO_SESSION;
    }

    public int getState() {
        return mState;
    }

    public boolean open(final long uin) {
        return mHandler.post(new Runnable() {
            @Override
            public void run() {
                openSession(uin);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CHECK_TIMEOUT) {
            if (mSession != null) {
                mSession.checkRequestsTimeout();
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, CHECK_INTERVAL);
            }
        } else if (msg.what == MSG_OPEN_SESSION_TIMEOUT) {
            SessionStatstic.Instance().openSessionTimeoutStatisic(mHandler,
                    mSession == null ? Collections.<Session>emptyList() : Collections.singletonList(mSession));
        }
        return true;
    }

    private void openSession(long uin) {
        if (mState != NO_SESSION) {
            return;
        }
        mUin = uin;
        String debug = mDebugServer;
        IServerManager test = TextUtils.isEmpty(debug) ? null : new TestServerManager(debug);
        mServerManager = test != null && test.isSupport() ? test : ConfigManager.getInstance().getIpInfoManager();
        mProfiles = mServerManager.reset(WnsGlobal.isBackground());
        mProfileIndex = 0;
        setState(OPENING);
        SessionStatstic.Instance().startOpenSessionStatistic(mHandler);
        tryNext(null, 0);
    }

    private void tryNext(ServerProfile failed, int reason) {
        ServerProfile next = null;
        if (mProfiles != null && mProfileIndex < mProfiles.length) {
            next = mProfiles[mProfileIndex++];
        } else if (failed != null) {
            mProfiles = mServerManager.getNext(failed, reason);
            mProfileIndex = 0;
            if (mProfiles != null && mProfiles.length > 0) {
                next = mProfiles[mProfileIndex++];
            }
        }
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (next == null) {
            WnsLog.e(TAG, "no access server left to try");
            SessionStatstic.Instance().stopOpenSessionStatisic(failed, 562, mUin, mHandler, WnsGlobal.getRuntimeState(), mListener);
            closeSession(562);
            ISessionManagerListener listener = mListener;
            if (listener != null) {
                listener.onError(562, com.tencent.wns.data.Error.getErrorMessage(562));
            }
            return;
        }
        mSession = new Session();
        mSession.openSession(mUin, next, true);
    }

    public void onOpenSessionSuccess(final Session session, final int reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                ServerProfile redirect = session.getRedictServerProfile();
                if (reason == 1 && redirect != null) {
                    session.close();
                    mSession = new Session();
                    mSession.openSession(mUin, redirect, false);
                    return;
                }
                mServerManager.save(session.getServerProfile());
                SessionStatstic.Instance().stopOpenSessionStatisic(session.getServerProfile(), 0, mUin, mHandler,
                        WnsGlobal.getRuntimeState(), mListener);
                setState(OPENED);
                for (Request req : mWaiting) {
                    session.handleRequest(req);
                }
                mWaiting.clear();
                mHandler.removeMessages(MSG_CHECK_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, CHECK_INTERVAL);
            }
        });
    }

    public void onOpenSessionFail(final Session session, final int reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session == mSession) {
                    SessionStatstic.Instance().updateOpenSessionStatistic(session, reason - 1);
                    tryNext(session.getServerProfile(), reason);
                }
            }
        });
    }

    /** A broken session is connected again on its server; its unanswered requests are sent again. */
    public void onSessionError(final Session session, final int error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session != mSession) {
                    return;
                }
                WnsLog.w(TAG, "session error " + error + ", state " + mState);
                if (mState == OPENED) {
                    setState(REOPENING);
                    session.openSession(mUin, session.getServerProfile(), false);
                } else if (mState != NO_SESSION) {
                    tryNext(session.getServerProfile(), error);
                }
            }
        });
    }

    public void onIdle() {
        WnsLog.v(TAG, "session idle");
    }

    private void closeSession(int error) {
        mHandler.removeMessages(MSG_CHECK_TIMEOUT);
        if (mSession != null) {
            mSession.close(error);
            mSession = null;
        }
        for (Request req : mWaiting) {
            req.notifyError(error, com.tencent.wns.data.Error.getErrorMessage(error));
        }
        mWaiting.clear();
        setState(NO_SESSION);
    }

    private void setState(int state) {
        int old = mState;
        if (old != state) {
            mState = state;
            ISessionManagerListener listener = mListener;
            if (listener != null) {
                listener.onSessionStateChanged(old, state);
            }
        }
    }

    public boolean sendRequest(final Request req) {
        return mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == OPENED && mSession != null) {
                    mSession.handleRequest(req);
                } else {
                    mWaiting.add(req);
                    openSession(req.getUIN() > 0 ? req.getUIN() : mUin);
                }
            }
        });
    }

    private <T extends Request> T with(T req, OnDataSendListener callback) {
        req.setCallback(callback);
        return req;
    }

    public boolean sendData(long uin, byte[] data, String cmd, boolean tlv, boolean compress, int encType, int timeout,
                            RetryInfo retry, byte priority, OnDataSendListener callback) {
        return sendData(uin, data, cmd, tlv, compress, encType, timeout, retry, priority, 0, callback);
    }

    public boolean sendData(long uin, byte[] data, String cmd, boolean tlv, boolean compress, int encType, int timeout,
                            RetryInfo retry, byte priority, int tokenType, OnDataSendListener callback) {
        TransferRequest req = new TransferRequest(uin, data, cmd, tlv, compress, encType, timeout, retry, callback);
        req.setPriority(priority);
        req.setTokenType(tokenType);
        req.setLoginType(AuthManager.getInstance().getLoginType(String.valueOf(uin)));
        return sendRequest(req);
    }

    public boolean b2Login(final long uin) {
        B2Request req = new B2Request(uin);
        req.setUID(TicketDB.getDeviceUID(uin));
        return sendRequest(with(req, new OnDataSendListener() {
            @Override
            public void onDataSendSuccess(long id, int code, Object data, boolean tlv) {
                TicketDB.saveB2Ticket(uin, (B2Ticket) data, AuthManager.getInstance().getLoginType(String.valueOf(uin)));
                notifyB2(uin, 0);
            }

            @Override
            public void onDataSendFailed(long id, int code, String reason) {
                notifyB2(uin, code);
            }

            @Override
            public void onDataSendProgress(long id, boolean tlv, byte[] data) {
            }
        }));
    }

    private void notifyB2(long uin, int ret) {
        ISessionManagerListener listener = mListener;
        if (listener != null) {
            listener.onB2LoginResult(uin, ret);
        }
    }

    public boolean registerPush(final long uin, boolean enabled, int pushFlag, short scene, String xiaomiId, String huaweiId) {
        final PushRegisterRequest req = new PushRegisterRequest(uin, enabled, pushFlag, null, scene, xiaomiId, huaweiId);
        return sendRequest(with(req, new OnDataSendListener() {
            @Override
            public void onDataSendSuccess(long id, int code, Object data, boolean tlv) {
                notifyPush(uin, 0, req);
            }

            @Override
            public void onDataSendFailed(long id, int code, String reason) {
                notifyPush(uin, code, req);
            }

            @Override
            public void onDataSendProgress(long id, boolean tlv, byte[] data) {
            }
        }));
    }

    private void notifyPush(long uin, int ret, Request req) {
        ISessionManagerListener listener = mListener;
        if (listener != null) {
            listener.onPushRegisterResult(uin, ret, req);
        }
    }

    public boolean getToken(long uin, OnDataSendListener callback) {
        return sendRequest(with(new GetTokenRequest(uin), callback));
    }

    public boolean updateSetting(long uin) {
        return sendRequest(with(new GetConfigRequest(uin), new OnDataSendListener() {
            @Override
            public void onDataSendSuccess(long id, int code, Object data, boolean tlv) {
                ConfigManager.getInstance().updateConfig((mobile_get_config_rsp) data);
            }

            @Override
            public void onDataSendFailed(long id, int code, String reason) {
                WnsLog.w(TAG, "update setting failed " + code);
            }

            @Override
            public void onDataSendProgress(long id, boolean tlv, byte[] data) {
            }
        }));
    }

    public boolean sendHeartBeat(final long uin, final byte scene) {
        byte operator = NetworkDash.isWifi() ? Operator.WIFI.operatorCode() : Operator.Unknown.operatorCode();
        HeartBeatReqeust req = new HeartBeatReqeust(uin, (byte) 4, operator, (byte) (WnsGlobal.isForeground() ? 0 : 1), false, scene);
        return sendRequest(with(req, new OnDataSendListener() {
            @Override
            public void onDataSendSuccess(long id, int code, Object data, boolean tlv) {
                if (code == 548) {
                    ConfigManager.getInstance().updateConfig((mobile_get_config_rsp) data);
                } else {
                    notifyHeartbeat(uin, 0, scene);
                }
            }

            @Override
            public void onDataSendFailed(long id, int code, String reason) {
                notifyHeartbeat(uin, code, scene);
            }

            @Override
            public void onDataSendProgress(long id, boolean tlv, byte[] data) {
            }
        }));
    }

    private void notifyHeartbeat(long uin, int ret, byte scene) {
        ISessionManagerListener listener = mListener;
        if (listener != null) {
            listener.onHeartBeatResult(uin, ret, scene);
        }
    }

    /** The server asked for a new connection. */
    public void heartbeatReconnect(final long uin) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeSession(515);
                openSession(uin);
            }
        });
    }

    public boolean rspPush(long uin, PushResponseAck.PushRspData data) {
        return sendRequest(new PushResponseAck(uin, data, null, WnsGlobal.isPowerSave()));
    }

    public boolean rspLogCtrl(long uin) {
        return sendRequest(new LogUploadPushAck(uin, 0, 0));
    }

    /** Logs the account off; tellServer sends the log-off first, close then ends the session. */
    public boolean simpleLogOff(long uin, boolean tellServer, final boolean close) {
        final Runnable closer = new Runnable() {
            @Override
            public void run() {
                if (close) {
                    closeSession(583);
                }
            }
        };
        if (!tellServer) {
            return mHandler.post(closer);
        }
        return sendRequest(with(new LogoffRequest(uin), new OnDataSendListener() {
            @Override
            public void onDataSendSuccess(long id, int code, Object data, boolean tlv) {
                mHandler.post(closer);
            }

            @Override
            public void onDataSendFailed(long id, int code, String reason) {
                mHandler.post(closer);
            }

            @Override
            public void onDataSendProgress(long id, boolean tlv, byte[] data) {
            }
        }));
    }

    /** The account went offline: its session is closed. */
    public void notifyServerOffline(long uin, boolean notify) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeSession(583);
            }
        });
    }

    public boolean getTestSpeedIpList(final long uin, final byte apn) {
        return sendRequest(with(new GetTestSpeedIpListRequest(uin, apn), new OnDataSendListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onDataSendSuccess(long id, int code, Object data, boolean tlv) {
                SpeedTest.getInstance().test(uin, apn, (ArrayList<WnsSpeedTestIpInfo>) data);
            }

            @Override
            public void onDataSendFailed(long id, int code, String reason) {
                SpeedTest.getInstance().updateSpeedTestState(SpeedTest.TaskState.NotDone);
            }

            @Override
            public void onDataSendProgress(long id, boolean tlv, byte[] data) {
            }
        }));
    }

    public boolean reportSpeedTest(long uin, ArrayList<WnsReportTestIpInfo> results) {
        byte[] body = WupTool.encodeWup(new WnsCmdSpeed4TestReq(null, new ArrayList<WnsReportTestIpInfo>(results)));
        return sendData(uin, body, "wns.speed4test", false, false, 1, 60000, null, (byte) 0, new OnDataSendListener() {
            @Override
            public void onDataSendSuccess(long id, int code, Object data, boolean tlv) {
                SpeedTest.getInstance().updateSpeedTestState(SpeedTest.TaskState.Done);
            }

            @Override
            public void onDataSendFailed(long id, int code, String reason) {
                SpeedTest.getInstance().updateSpeedTestState(SpeedTest.TaskState.NotDone);
            }

            @Override
            public void onDataSendProgress(long id, boolean tlv, byte[] data) {
            }
        });
    }
}
