/*
 * Provides a WnsClient that does no work: every override either has an empty body or returns a
 * fixed false, 0, -1 or null, and only reportLog with seven arguments and toString call the
 * superclass. Both constructors ignore their arguments, so no Client is kept. Callbacks passed to
 * the auth, login, register, transfer and logout methods, and to every reportLog overload but one,
 * are never invoked, so a caller waiting on one gets no reply. Code that receives this client must
 * null-check every getter that returns an object.
 */
package com.jalnovik.component.wns.suicide;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Message;

import com.tencent.base.os.Native.NativeException;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.client.WnsServiceHost.OnServiceStartListener;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.WtFastLoginAccInfo;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteCallback.AuthCallback;
import com.tencent.wns.ipc.RemoteCallback.LoginCallback;
import com.tencent.wns.ipc.RemoteCallback.LogoutCallback;
import com.tencent.wns.ipc.RemoteCallback.OAuthLocalCallback;
import com.tencent.wns.ipc.RemoteCallback.RegCallback;
import com.tencent.wns.ipc.RemoteCallback.RegGidCallback;
import com.tencent.wns.ipc.RemoteCallback.ReportLogCallback;
import com.tencent.wns.ipc.RemoteCallback.StatePassCallback;
import com.tencent.wns.ipc.RemoteCallback.TransferCallback;
import com.tencent.wns.ipc.RemoteData.AuthArgs;
import com.tencent.wns.ipc.RemoteData.LoginArgs;
import com.tencent.wns.ipc.RemoteData.LogoutArgs;
import com.tencent.wns.ipc.RemoteData.RegArgs;
import com.tencent.wns.ipc.RemoteData.RegGidArgs;
import com.tencent.wns.ipc.RemoteData.ReportLogArgs;
import com.tencent.wns.ipc.RemoteData.StatePassArgs;
import com.tencent.wns.ipc.RemoteData.TransferArgs;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

public class EmptyWnsClient extends WnsClient {
    /**
     * The Client argument is dropped, and setClient is empty too, so this object never holds any
     * state.
     */
    public EmptyWnsClient(Client client) {
        Zygote.class.getName();
    }

    public EmptyWnsClient() {
        Zygote.class.getName();
    }

    /**
     * Empty, so no background process is launched.
     */
    @Override
    public void startDaemon() {
    }

    /**
     * Returning false marks every service event as unhandled.
     */
    @Override
    protected boolean onServiceEvent(Message msg) {
        return false;
    }

    /**
     * Both startService overloads return false and never throw the declared NativeException. The
     * listener in the second overload is never called.
     */
    @Override
    public boolean startService() throws NativeException {
        return false;
    }

    @Override
    public boolean startService(OnServiceStartListener listener) {
        return false;
    }

    /**
     * Every stopService and killService variant is empty, whatever the killProc or explict flags
     * say.
     */
    @Override
    public void stopService() {
    }

    @Override
    public void stopService(boolean killProc) {
    }

    @Override
    public void stopService(boolean killProc, boolean explict) {
    }

    @Override
    public void killService() {
    }

    /**
     * Returns -1, which no Android process id takes, so a comparison with a real pid never
     * matches.
     */
    @Override
    public int getServicePid() {
        return -1;
    }

    /**
     * The domain list is discarded.
     */
    @Override
    public void setDomain(ArrayList<String> domains) {
    }

    /**
     * Binder connect and disconnect events are ignored, so remoteService still returns null after
     * a connect.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Both availability checks return false, so callers that check first will skip remote work.
     */
    @Override
    public boolean isServiceAvailable() {
        return false;
    }

    @Override
    public boolean isServiceAlive() {
        return false;
    }

    /**
     * Null rather than a proxy, so any IWnsService call needs a null check first.
     */
    @Override
    public IWnsService remoteService() {
        return null;
    }

    /**
     * From here on, the auth, oAuth, register, statePass, login, transfer, regGid and logout
     * methods all have empty bodies, so their callbacks receive neither success nor failure.
     */
    @Override
    public void auth(AuthArgs args, AuthCallback callback) {
    }

    @Override
    public void oAuthRegister(String a2, byte[] openId, String openKey, RegGidCallback callback, int openidlen) {
    }

    @Override
    public void oAuthPassword(String id, OAuthLocalCallback callback, int regseqId) {
    }

    @Override
    public void oAuthPassword(String id, OAuthLocalCallback callback, int regseqId, byte[] authCookieJce) {
    }

    @Override
    public void oAuthPassword(String id, String ptlogin2Url, int regseqId, OAuthLocalCallback callback) {
    }

    @Override
    public void oAuthPasswordQQ(String id, String accountNum, long qqUin, OAuthLocalCallback callback) {
    }

    @Override
    public void oAuthPasswordQQ(String id, String accountNum, long qqUin, OAuthLocalCallback callback, byte[] authCookieJce) {
    }

    @Override
    public void oauth(AuthArgs args, OAuthLocalCallback callback) {
    }

    @Override
    public void register(RegArgs args, RegCallback callback) {
    }

    @Override
    public void statePass(StatePassArgs args, StatePassCallback callback) {
    }

    @Override
    public void login(LoginArgs args, LoginCallback callback) {
    }

    @Override
    public void transfer(TransferArgs args, TransferCallback callback) {
    }

    @Override
    public void transferAnonymous(TransferArgs args, TransferCallback callback) {
    }

    @Override
    public void regGid(RegGidArgs args, RegGidCallback callback) {
    }

    /**
     * The report args are dropped and the callback is not called.
     */
    @Override
    public void reportLog(ReportLogArgs args, ReportLogCallback callback) {
    }

    /**
     * No file is uploaded and the callback is not called.
     */
    @Override
    public void uploadFile(ReportLogArgs args, ReportLogCallback callback) {
    }

    @Override
    public void logout(LogoutArgs args, LogoutCallback callback) {
    }

    @Override
    public void authPassword(String id, byte[] authCookieJce, AuthCallback callback) {
    }

    @Override
    public void authPassword(String id, String ptlogin2Url, AuthCallback callback) {
    }

    @Override
    public void authPasswordSig(String id, AuthCallback callback) {
    }

    @Override
    public void authSyncWithMsf(String id, AuthCallback callback) {
    }

    @Override
    public void authSubmitCode(String id, byte[] code, AuthCallback callback) {
    }

    @Override
    public void authRefreshCode(String id, AuthCallback callback) {
    }

    @Override
    public void authOpenPlatform(String id, long time, AuthCallback callback) {
    }

    @Override
    public void authRefreshTickets(String id, AuthCallback callback) {
    }

    @Override
    public void authWithLogined(String id, AuthCallback callback) {
    }

    /**
     * The reg and statepass steps are all empty, so a multi-step registration never moves past its
     * first call.
     */
    @Override
    public void regQueryAccount(String accountNum, int openidlen, RegCallback callback) {
    }

    @Override
    public void regSubmitMobile(String accountNum, String openkey, String openid, int regextraflag, int appid, int onceData, RegCallback callback) {
    }

    @Override
    public void regResendDownloadMsg(RegCallback callback) {
    }

    @Override
    public void regQueryUploadMsgStatus(RegCallback callback) {
    }

    @Override
    public void regSubmitCheckMsg(String accountNum, RegCallback callback) {
    }

    @Override
    public void regSubmitPassword(String accountNum, String localSig, String openid, int regextraflag, RegCallback callback) {
    }

    @Override
    public void statepassVerify(String accountNum, boolean isClick, String password, int regseqId, StatePassCallback callback) {
    }

    @Override
    public void statepassClose(String accountNum, String accountNumForiOS, int regseqId, StatePassCallback callback) {
    }

    /**
     * Neither login overload contacts a server or calls the LoginCallback, whatever needAuth,
     * appid or accountMayLogout are set to.
     */
    @Override
    public void login(String accountNumForiOS, boolean needAuth, boolean needPtReport, int androidClientSeq, LoginCallback callback) {
    }

    @Override
    public void login(String accountNumForiOS, boolean needAuth, boolean needPtReport, int androidClientSeq, LoginCallback callback, int appid, boolean accountMayLogout) {
    }

    @Override
    public void oAuthLogin(String accountNum, String passwd, boolean needAuth, boolean needPtReport, int androidClientSeq, LoginCallback callback, int appid) {
    }

    /**
     * No anonymous session is created, and registerAnonymous keeps the cookie nowhere.
     */
    @Override
    public void loginAnonymous(LoginCallback callback) {
    }

    @Override
    public void registerAnonymous(AuthCallback callback, byte[] cookie) {
    }

    /**
     * Every logout overload, whether by uin or account string and with any force or clearRemember
     * flags, is empty, so no account state changes.
     */
    @Override
    public void logout(long qqUin, boolean forceLogout, LogoutCallback callback) {
    }

    @Override
    public void logout(String accountNumForiOS, boolean forceLogout, LogoutCallback callback) {
    }

    @Override
    public void logoutAll(boolean forceLogout, LogoutCallback callback) {
    }

    @Override
    public void logoutExcept(long qqUin, boolean clearRemember, LogoutCallback callback) {
    }

    @Override
    public void logoutExcept(String accountNum, boolean clearRemember, LogoutCallback callback) {
    }

    @Override
    public void logout(long qqUin, boolean clearRemember, boolean forceLogout, LogoutCallback callback) {
    }

    @Override
    public void logout(String accountNumForiOS, boolean forceLogout, boolean clearRemember, LogoutCallback callback) {
    }

    @Override
    public void logout(long qqUin, String accountNumForiOS, boolean forceLogout, boolean clearRemember, LogoutCallback callback) {
    }

    /**
     * Returns null rather than an empty map, so iterating the result without a check throws
     * NullPointerException.
     */
    @Override
    public Map<Long, String> getLoginedAccounts() {
        return null;
    }

    /**
     * The setters for background mode, suicide timing, debug and free-flow addresses, and guest
     * settings keep nothing, so a later call has no earlier value to build on.
     */
    @Override
    public void setBackgroundMode(boolean inBackground) {
    }

    @Override
    public void setSuicideTimespan(long millis) {
    }

    @Override
    public void setSuicideEnabled(boolean enabled) {
    }

    @Override
    public void setDebugIp(byte[] servers, int destPort) {
    }

    @Override
    public void setDebugIp(String ip) {
    }

    @Override
    public void setDebugIp(String ipAndPort, boolean copy) {
    }

    @Override
    public void setFreeFlowIp(String ipAndPort) {
    }

    @Override
    public void setGuestPostfix(String[] accs) {
    }

    @Override
    public void setGuestMode(String accountNumForiOS, boolean enabled) {
    }

    /**
     * The fast-login calls are empty and getWtFastLoginAccInfo returns null, so fast-login account
     * info is never available.
     */
    @Override
    public void wtFastLogin(String accountNum, long qqUin, String uin, AuthCallback callback, int reserve) {
    }

    @Override
    public void authFastLoginA1(String accountNum, byte[] a1, AuthCallback callback) {
    }

    @Override
    public void authFastLoginA1Temp(String accountNum, byte[] a1, AuthCallback callback) {
    }

    @Override
    public WtFastLoginAccInfo getWtFastLoginAccInfo(String accountNum) {
        return null;
    }

    @Override
    public void reportLog(long qqUin, String accountNum, String content, long uintime, ReportLogCallback callback) {
    }

    @Override
    public void reportLog(long qqUin, String accountNum, String content, long uintime, long appid, ReportLogCallback callback) {
    }

    @Override
    public void reportLog(long qqUin, String accountNum, String content, long uintime, String accountNumForiOS, ReportLogCallback callback) {
    }

    /**
     * The only reportLog overload that delegates: it passes all seven arguments on to WnsClient,
     * so its effect depends on the superclass, unlike every other overload here.
     */
    @Override
    public void reportLog(long qqUin, String accountNum, String content, long uintime, long appid, String accountNumForiOS, ReportLogCallback callback) {
        super.reportLog(qqUin, accountNum, content, uintime, appid, accountNumForiOS, callback);
    }

    @Override
    public void reportLog(String accountNumForiOS, String accountNum, String content, long uintime, long qqUin, ReportLogCallback callback) {
    }

    @Override
    public void reportLog(String accountNumForiOS, String accountNum, String content, long uintime, long appid, String accountNumForiOS2, HashMap<String, String> map, ReportLogCallback callback) {
    }

    @Override
    public void uploadFile(long qqUin, String accountNum, String file, String url, String compress, ReportLogCallback callback) {
    }

    /**
     * Both ASYNC overloads drop the task without running it, with or without a delay, so any work
     * queued through them is lost.
     */
    @Override
    protected void ASYNC(Runnable task) {
    }

    @Override
    protected void ASYNC(Runnable task, long delayMs) {
    }

    /**
     * Timers are never stored, which is why checkTimer and checkTimerByPrefix return false for any
     * name or prefix.
     */
    @Override
    public void setTimer(String timerName, long timeoutInterval, long triggerCount, boolean flag) {
    }

    @Override
    public void removeTimer(String timerName) {
    }

    @Override
    public void removeTimerByPrefix(String prefixStr) {
    }

    @Override
    public boolean checkTimer(String name) {
        return false;
    }

    @Override
    public boolean checkTimerByPrefix(String prefixStr) {
        return false;
    }

    /**
     * No login data is removed.
     */
    @Override
    public void clearLoginData(String accountInfo) {
    }

    /**
     * Every ticket getter returns null for any uin or appId, and getA2TicketList also returns null
     * rather than an empty map.
     */
    @Override
    public B2Ticket getB2Ticket(long uin, int appId) {
        return null;
    }

    @Override
    public B2Ticket getB2Ticket(long uin) {
        return null;
    }

    @Override
    public B2Ticket getB2Ticket(String uin, int appId) {
        return null;
    }

    @Override
    public A2Ticket getA2Ticket(String a2) {
        return null;
    }

    @Override
    public HashMap<AccountInfo, A2Ticket> getA2TicketList() {
        return null;
    }

    /**
     * Push state, extra params and device infos are not recorded.
     */
    @Override
    public void setPushState(long qqUin, boolean isPush, int taskId) {
    }

    @Override
    public void setExtraParams(String type, String data) {
    }

    @Override
    public void setGuestMode(long qqUin, boolean enabled) {
    }

    @Override
    public void setFeedPicDeviceinfos(String k, String v) {
    }

    /**
     * getServerState and getNetModeType return 0, while getNetType returns -1.
     */
    @Override
    public int getServerState() {
        return 0;
    }

    @Override
    public int getNetType() {
        return -1;
    }

    /**
     * Lookups on the returned config need a null check.
     */
    @Override
    public Map<String, Map<String, Object>> getConfigMap() {
        return null;
    }

    /**
     * Null because the constructors drop their Client argument and setClient stores nothing.
     */
    @Override
    public Client getClient() {
        return null;
    }

    @Override
    public void setClient(Client value) {
    }

    @Override
    public void setPrivateServer(String ip, String serverUri) {
    }

    /**
     * Returns false, so the id is reported as not set.
     */
    @Override
    public boolean setXiaoMiId(long qqUin, String xiaomiId) {
        return false;
    }

    @Override
    public int getNetModeType() {
        return 0;
    }

    /**
     * The observer methods are empty and countObservers returns 0. Registering an observer
     * therefore has no effect, notifyObservers reaches no one, and hasChanged stays false because
     * setChanged does nothing.
     */
    @Override
    public void addObserver(Observer observer) {
    }

    @Override
    protected void clearChanged() {
    }

    @Override
    public int countObservers() {
        return 0;
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
    }

    @Override
    public synchronized void deleteObservers() {
    }

    @Override
    public boolean hasChanged() {
        return false;
    }

    @Override
    public void notifyObservers() {
    }

    @Override
    public void notifyObservers(Object data) {
    }

    @Override
    protected void setChanged() {
    }

    /**
     * Delegates to the superclass, so the result is the inherited representation.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
