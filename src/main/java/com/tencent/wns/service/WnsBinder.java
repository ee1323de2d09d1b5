package com.tencent.wns.service;

import android.os.Bundle;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.TicketDB;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.Option;
import com.tencent.wns.data.protocol.OnDataSendListener;
import com.tencent.wns.data.protocol.PushResponseAck;
import com.tencent.wns.data.protocol.RegisterGidRequest;
import com.tencent.wns.data.protocol.Request;
import com.tencent.wns.data.protocol.Stream;
import com.tencent.wns.data.push.BusinessPush;
import com.tencent.wns.data.push.BusinessPushListener;
import com.tencent.wns.data.push.LogUploadPush;
import com.tencent.wns.data.push.LogUploadPushListener;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;
import com.tencent.wns.service.upload.UploadCallback;
import com.tencent.wns.service.upload.WnsTraceUpload;
import com.tencent.wns.service.upload.WnsUploader;
import com.tencent.wns.session.ISessionManagerListener;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.timer.WnsTimerCenter;
import com.tencent.wns.util.DeviceInfos;
import com.tencent.wns.wtlogin.WtHelper;
import com.tencent.wns.wtlogin.WtRegListener;
import com.tencent.wns.wtlogin.WtRegResult;
import com.tencent.wns.wtlogin.WtRegTask;
import com.tencent.wns.wtlogin.WtStatePassListener;
import com.tencent.wns.wtlogin.WtStatePassResult;
import com.tencent.wns.wtlogin.WtStatePassTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The binder of the WNS service: runs the client's commands, keeps one servant per signed-in
 * account (saved in Option "protect.biz" and restored when the service starts again) and passes
 * the session's events to the servants and the client.
 */
public class WnsBinder extends IWnsService.Stub implements ISessionManagerListener, BusinessPushListener,
        LogUploadPushListener, WnsAlarm.WnsAlarmListener {

    private static final String TAG = Const.Tag.Service;

    public static WnsBinder Instance;

    private final List<AbstractBizServant> servants = new CopyOnWriteArrayList<AbstractBizServant>();
    private final Map<String, Integer> authRecords = new HashMap<String, Integer>();
    private volatile AbstractBizServant loginUser;
    private volatile int startSource;
    private volatile boolean recovered;

    public WnsBinder() {
        Instance = this;
        SessionManager.Instance().setListener(this);
        BusinessPush.Instance().setListener(this);
        LogUploadPush.Instance().setListener(this);
        WnsAlarm.addListener(this);
        String client = Option.getString(Const.Protection.Client, null);
        if (client != null) {
            applyClient(new Client(client));
        }
        for (String saved : Option.getString(Const.Protection.Account, "").split("\n")) {
            AbstractBizServant s = AbstractBizServant.isAvailableProtection(saved) ? AbstractBizServant.instanceFactory(this, saved) : null;
            if (s != null) {
                servants.add(s);
                loginUser = s;
            }
        }
        synchronized (this) {
            recovered = true;
            notifyAll();
        }
    }

    /** Waits until the accounts saved by the last run are restored. */
    public synchronized void waitLoginFinish() {
        while (!recovered) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public int getStartSource() {
        return startSource;
    }

    public void setStartSource(int source) {
        startSource = source;
    }

    public AbstractBizServant getLoginUser() {
        return loginUser;
    }

    public void addAuthRecord(String nameAccount, int localLoginType) {
        synchronized (authRecords) {
            authRecords.put(nameAccount, localLoginType);
        }
    }

    private AbstractBizServant servant(long uin) {
        for (AbstractBizServant s : servants) {
            if (s.getAccountUin() == uin) {
                return s;
            }
        }
        return null;
    }

    private AbstractBizServant servant(String nameAccount) {
        for (AbstractBizServant s : servants) {
            if (TextUtils.equals(s.getNameAccount(), nameAccount)) {
                return s;
            }
        }
        return null;
    }

    private void saveServants() {
        StringBuilder sb = new StringBuilder();
        for (AbstractBizServant s : servants) {
            sb.append(s).append('\n');
        }
        Option.putString(Const.Protection.Account, sb.toString()).commit();
    }

    private static void reply(IRemoteCallback callback, RemoteData result) {
        if (callback != null) {
            try {
                callback.onRemoteCallback(result.toBundle());
            } catch (RemoteException e) {
                WnsLog.e(TAG, "client callback failed", e);
            }
        }
    }

    private static RemoteData.TransferResult transferResult(int wnsCode, String msg) {
        RemoteData.TransferResult r = new RemoteData.TransferResult();
        r.setWnsCode(wnsCode);
        r.setBizMsg(msg);
        return r;
    }

    @Override
    public int invoke(int cmd, Bundle bundle, final IRemoteCallback callback) throws RemoteException {
        WnsLog.i(TAG, "invoke " + cmd);
        switch (cmd) {
            case Const.IPC.Auth: {
                RemoteData.AuthArgs args = new RemoteData.AuthArgs(bundle);
                if (args.getDomain() != null) {
                    WnsGlobal.setDomain(args.getDomain());
                }
                return AuthManager.getInstance().auth(args, callback);
            }
            case Const.IPC.Register:
                return register(new RemoteData.RegArgs(bundle), callback);
            case Const.IPC.StatePass:
                return statePass(new RemoteData.StatePassArgs(bundle), callback);
            case Const.IPC.Login:
                return login(new RemoteData.LoginArgs(bundle), callback);
            case Const.IPC.Transfer:
            case Const.IPC.TransferAnony: {
                RemoteData.TransferArgs args = new RemoteData.TransferArgs(bundle);
                AbstractBizServant s = servant(cmd == Const.IPC.TransferAnony ? Const.Login.AnonymousUin : args.getAccountUin());
                if (s == null) {
                    reply(callback, transferResult(585, com.tencent.wns.data.Error.getErrorMessage(585)));
                    return -1;
                }
                s.transfer(args, callback);
                return 0;
            }
            case Const.IPC.Logout:
                return logout(new RemoteData.LogoutArgs(bundle), callback);
            case Const.IPC.RegGid:
                return regGid(new RemoteData.RegGidArgs(bundle), callback);
            case Const.IPC.ReportLog:
            case Const.IPC.UploadFile:
                return reportLog(cmd, new RemoteData.ReportLogArgs(bundle), callback);
            default:
                WnsLog.e(TAG, "unknown command " + cmd);
                return -1;
        }
    }

    private int register(RemoteData.RegArgs args, final IRemoteCallback callback) {
        WtRegTask task = new WtRegTask(args.getNameAccount(), args.getAppId(), args.getAction(), args.getType(), args.getMobile(),
                args.getAppName(), args.getAppVersion(), args.getCountry(), args.getLanguage(), args.getSigPicType(),
                args.getCheckMsg(), args.getCgiMsg(), args.getPassword());
        task.setListener(new WtRegListener() {
            @Override
            public void onWtRegisterComplete(WtRegTask task, WtRegResult result) {
                reply(callback, result.toRegResult());
            }
        });
        task.start();
        return 0;
    }

    private int statePass(RemoteData.StatePassArgs args, final IRemoteCallback callback) {
        WtStatePassTask task = new WtStatePassTask(args.getNameAccount(), args.getAppId(), args.getAction(), args.isClose(), args.getCode());
        task.setListener(new WtStatePassListener() {
            @Override
            public void onWtStatePassComplete(WtStatePassTask task, WtStatePassResult result) {
                reply(callback, result.toStatePassResult());
            }
        });
        task.start();
        return 0;
    }

    /** Starts or updates the servant of the account; the reply comes once its B2 sign-in is done. */
    private int login(final RemoteData.LoginArgs args, final IRemoteCallback callback) {
        final String name = args.getNameAccount();
        AbstractBizServant s = servant(name);
        if (s == null) {
            s = AbstractBizServant.instanceFactory(this, name, args.isGuest(), args.isPushEnabled(), args.getPushflag(), args.getLoginType());
            if (s == null) {
                reply(callback, new RemoteData.LoginResult(522));
                return -1;
            }
            servants.add(s);
        } else {
            s.setGuest(args.isGuest());
            s.setPushArgs(args.isPushEnabled(), args.getPushflag());
        }
        loginUser = s;
        saveServants();
        WnsAlarm.start();
        final AbstractBizServant servant = s;
        servant.bizInvoker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                servant.ensureB2Login();
                long uin = servant.getAccountUin();
                boolean ok = uin < 10000 || servant.isGuest() || TicketDB.checkB2Ticket(name, uin);
                AccountInfo info = WtHelper.createAccountInfo(name, System.currentTimeMillis());
                info.setUin(uin);
                info.setLoginType(args.getLoginType());
                Integer local;
                synchronized (authRecords) {
                    local = authRecords.get(name);
                }
                info.setLocalLoginType(local == null ? args.getLoginType() : local);
                if (ok) {
                    TicketDB.getStorage().updateUserInfo(info);
                }
                reply(callback, new RemoteData.LoginResult(ok ? 0 : 585, info));
            }
        });
        return 0;
    }

    public int logout(RemoteData.LogoutArgs args, IRemoteCallback callback) throws RemoteException {
        for (AbstractBizServant s : servants) {
            boolean named = s.getAccountUin() == args.getUin() || TextUtils.equals(s.getNameAccount(), args.getNameAccount());
            if (named != args.isExceptMode()) {
                servants.remove(s);
                if (loginUser == s) {
                    loginUser = null;
                }
                s.logout(args.isTellServer());
                TicketDB.removeB2Ticket(s.getAccountUin());
            }
        }
        saveServants();
        RemoteData.LogoutResult result = new RemoteData.LogoutResult();
        result.setResultCode(0);
        reply(callback, result);
        return 0;
    }

    private int regGid(RemoteData.RegGidArgs args, final IRemoteCallback callback) {
        long uin = AuthManager.getInstance().getUin(args.getNameAccount());
        RegisterGidRequest req = new RegisterGidRequest(args.getCommand(), uin, args.getLoginType(), args.getNameAccount());
        req.setCallback(new OnDataSendListener() {
            @Override
            public void onDataSendSuccess(long uin, int code, Object gid, boolean tlv) {
                RemoteData.RegGidResult r = new RemoteData.RegGidResult();
                r.setWnsCode(0);
                r.setBizMsg(String.valueOf(gid));
                reply(callback, r);
            }

            @Override
            public void onDataSendFailed(long uin, int code, String reason) {
                RemoteData.RegGidResult r = new RemoteData.RegGidResult();
                r.setWnsCode(code);
                r.setBizMsg(reason);
                reply(callback, r);
            }

            @Override
            public void onDataSendProgress(long uin, boolean hasNext, byte[] data) {
            }
        });
        return SessionManager.Instance().sendRequest(req) ? 0 : -1;
    }

    /** Uploads logs (or a file) to the server of the setting "LogUploadUrl". */
    private int reportLog(int cmd, RemoteData.ReportLogArgs args, final IRemoteCallback callback) {
        String url = (String) ConfigManager.getInstance().getSetting().getObject("LogUploadUrl", null);
        UploadCallback done = new UploadCallback() {
            @Override
            public void onComplete(boolean success) {
                reply(callback, transferResult(success ? 0 : 601, success ? null : "upload failed"));
            }
        };
        if (TextUtils.isEmpty(url)) {
            done.onComplete(false);
            return -1;
        }
        if (cmd == Const.IPC.UploadFile) {
            WnsUploader.uploadFileAsync(args.getAccountUin(), url, new File(args.getCategory()), args.getTitle(), args.getContent(),
                    args.getInfo(), null, done);
        } else {
            WnsTraceUpload.send(args.getAccountUin(), url, null, args.getEndTime(), args.getStartTime(), 0, args.getTitle(),
                    args.getContent(), 0, args.getCategory(), 0, args.getInfo(), done);
        }
        return 0;
    }

    private void applyClient(Client client) {
        WnsGlobal.setClient(client);
        AccessCollector.getInstance().setClient(client);
        Stream.setAppID(client.getAppId());
        Stream.setQUA(client.getQUA());
    }

    @Override
    public boolean ping() {
        return true;
    }

    @Override
    public int setClientInfo(Bundle info) {
        info.setClassLoader(getClass().getClassLoader());
        Client client = info.getParcelable(Const.IPC.ClientInfo);
        if (client != null) {
            applyClient(client);
            Option.putString(Const.Protection.Client, client.toString()).commit();
        }
        WnsNotify.setClientMessenger((Messenger) info.getParcelable(Const.IPC.ClientNotifier));
        AbstractBizServant user = loginUser;
        WnsNotify.sendEvent(Const.Event.SERVICE_CONNECTED, 0, (Object) (user == null ? 0L : user.getAccountUin()));
        return Process.myPid();
    }

    @Override
    public void setExtraParams(String key, String value) {
        WnsLog.i(TAG, "extra " + key + " = " + value);
        if (Const.Extra.WnsDebugIP.equals(key)) {
            SessionManager.Instance().setDebugServer(value);
        } else if (Const.Extra.BackgroundMode.equals(key)) {
            WnsGlobal.setBackground(Boolean.parseBoolean(value));
        } else if (Const.Extra.SuicideEnabled.equals(key)) {
            WnsSuicide.setEnabled(Boolean.parseBoolean(value));
        } else if (Const.Extra.SuicideTimespan.equals(key)) {
            WnsSuicide.setTimespan(Long.parseLong(value));
        } else if (Const.Extra.GuestPostfix.equals(key)) {
            WnsGlobal.setGuestPrefix(value);
        } else if (Const.Extra.SetExtraDeviceinfos.equals(key)) {
            DeviceInfos.getInstance().setExtraDeviceinfos(value);
        } else if (Const.Extra.WtLoginTestIP.equals(key)) {
            WtHelper.setDebugIP(value);
        }
    }

    @Override
    public void setExtraParamsMemKV(String type, String key, String value) {
        if (Const.Extra.SetExtraDeviceinfos.equals(type)) {
            DeviceInfos.getInstance().setExtraDeviceinfosMemKV(key, value);
        }
    }

    @Override
    public Map getLoginedAccounts() {
        HashMap<Long, String> map = new HashMap<Long, String>();
        for (AbstractBizServant s : servants) {
            map.put(s.getAccountUin(), s.getNameAccount());
        }
        return map;
    }

    @Override
    public A2Ticket getA2Ticket(String nameAccount) {
        A2Ticket a2 = WtHelper.getInstance().getLocalA2Ticket(nameAccount, Const.WtLogin.APPID_WNS);
        return a2 == null || a2.getA2() == null ? null : a2;
    }

    @Override
    public Map getA2TicketList(String[] nameAccounts) {
        HashMap<AccountInfo, A2Ticket> map = new HashMap<AccountInfo, A2Ticket>();
        for (String name : nameAccounts) {
            A2Ticket a2 = getA2Ticket(name);
            if (a2 != null) {
                AccountInfo info = new AccountInfo();
                info.setNameAccount(name);
                info.setUin(TicketDB.toUin(name));
                map.put(info, a2);
            }
        }
        return map;
    }

    @Override
    public B2Ticket getB2Ticket(long uin) {
        return TicketDB.getLocalB2Ticket(uin);
    }

    @Override
    public void setPushState(long uin, boolean enabled, int flag) {
        AbstractBizServant s = servant(uin);
        if (s != null) {
            s.setPushArgs(enabled, flag);
            saveServants();
        }
    }

    @Override
    public void setGuestMode(long uin, boolean guest) {
        AbstractBizServant s = servant(uin);
        if (s != null) {
            s.setGuest(guest);
            saveServants();
        }
    }

    @Override
    public int getServerState() {
        int state = SessionManager.Instance().getState();
        return state == SessionManager.OPENED ? Const.ServerState.Connected
                : state == SessionManager.NO_SESSION ? Const.ServerState.NotConnected : Const.ServerState.Connecting;
    }

    @Override
    public Map getConfig() {
        return new HashMap<String, Map<String, Object>>(ConfigManager.getInstance().getConfig());
    }

    @Override
    public boolean setTimer(String id, long start, long end, boolean wifiOnly) {
        return WnsTimerCenter.getInstance().setTimer(id, start, end, wifiOnly) == 0;
    }

    @Override
    public boolean removeTimer(String id) {
        return WnsTimerCenter.getInstance().removeTimer(id) >= 0;
    }

    @Override
    public boolean checkTimer(String id) {
        return WnsTimerCenter.getInstance().checkTimer(id);
    }

    @Override
    public boolean setXiaoMiId(long uin, String id) {
        AbstractBizServant s = servant(uin);
        if (s != null) {
            s.setXiaomiId(id);
        }
        return s != null;
    }

    @Override
    public boolean setHuaweiId(long uin, String id) {
        AbstractBizServant s = servant(uin);
        if (s != null) {
            s.setHuaweiId(id);
        }
        return s != null;
    }

    @Override
    public Map getServiceInfos(String type) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (Const.ServiceInfo.WnsNetInfo.equals(type)) {
            map.put(Const.ServiceNetInfo.netType, SessionManager.Instance().isDebugServer()
                    ? Const.ServiceNetInfo.NetType.NETTYPE_DEBUG : Const.ServiceNetInfo.NetType.NETTYPE_RELEASE);
        }
        return map;
    }

    @Override
    public void ackPush(long uin, long pushTime) {
        SessionManager.Instance().rspPush(uin, new PushResponseAck.PushRspData(pushTime, ""));
    }

    @Override
    public void onSessionStateChanged(int oldState, int newState) {
        for (AbstractBizServant s : servants) {
            s.onSessionStateChanged(oldState, newState);
        }
        WnsNotify.sendEvent(Const.Event.SERVER_STATE_UPDATED, serverState(oldState), serverState(newState));
    }

    private static int serverState(int sessionState) {
        return sessionState == SessionManager.OPENED ? Const.ServerState.Connected
                : sessionState == SessionManager.NO_SESSION ? Const.ServerState.NotConnected : Const.ServerState.Connecting;
    }

    @Override
    public void onB2LoginResult(long uin, int ret) {
        AbstractBizServant s = servant(uin);
        if (s != null) {
            s.onB2LoginResult(ret);
        }
        if (ret == 0) {
            WnsNotify.sendEvent(Const.Event.SAFE_MODE_B2_SUCC, 0, (Object) uin);
        } else {
            WnsNotify.sendEvent(Const.Event.SERVER_LOGIN_FAIL, ret, uin, com.tencent.wns.data.Error.getErrorMessage(ret));
        }
    }

    @Override
    public void onPushRegisterResult(long uin, int ret, Request request) {
        AbstractBizServant s = servant(uin);
        if (s != null) {
            s.onPushRegisterResult(ret, request);
        }
    }

    @Override
    public void onHeartBeatResult(long uin, int ret, byte scene) {
        AbstractBizServant s = servant(uin);
        if (s != null) {
            s.onHeartBeatResult(ret, scene);
        }
        WnsNotify.sendEvent(Const.Event.WNS_HEARTBEAT, ret, (Object) System.currentTimeMillis());
    }

    @Override
    public void onError(int code, String msg) {
        WnsNotify.sendEvent(Const.Event.WNS_INTERNAL_ERROR, code, msg);
    }

    @Override
    public boolean notifyListener(long uin, List<STMsg> msgs, byte src) {
        AbstractBizServant s = servant(uin);
        return s != null && s.onPushArrived(new ArrayList<STMsg>(msgs), src);
    }

    @Override
    public void notifyListener(long uin, WnsCmdLogUploadReq req) {
        WnsTraceUpload.send(uin, req.serverUrl, req.backupServerUrl, req.starttime, req.endtime, req.loglevel, req.batchid, req.attach_info);
    }

    @Override
    public void onAlarmArrived() {
        for (AbstractBizServant s : servants) {
            s.heartbeat((byte) 3);
        }
    }
}
