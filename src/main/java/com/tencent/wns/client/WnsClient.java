/*
 * Builds argument objects for login, authentication, registration, logout, log reporting and
 * service settings, and hands each one to a matching method of the service host it extends (auth,
 * login, register, logout, statePass, oauth, regGid, reportLog, uploadFile, setExtraParams). Most
 * public methods only fill the fields of one args object and call the host once. Many of them wrap
 * that call in a timing pair and write the elapsed milliseconds to PerfLog. Settings travel to the
 * host as string key/value pairs. A static block cancels two alarm broadcasts when the class
 * loads, and a small singleton logger in the same package records its warnings.
 */
package com.tencent.wns.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.WtFastLoginAccInfo;
import com.tencent.wns.export.EmptyService;
import com.tencent.wns.ipc.RemoteCallback.AuthCallback;
import com.tencent.wns.ipc.RemoteCallback.LoginCallback;
import com.tencent.wns.ipc.RemoteCallback.LogoutCallback;
import com.tencent.wns.ipc.RemoteCallback.OAuthLocalCallback;
import com.tencent.wns.ipc.RemoteCallback.RegCallback;
import com.tencent.wns.ipc.RemoteCallback.RegGidCallback;
import com.tencent.wns.ipc.RemoteCallback.ReportLogCallback;
import com.tencent.wns.ipc.RemoteCallback.StatePassCallback;
import com.tencent.wns.ipc.RemoteData.AuthArgs;
import com.tencent.wns.ipc.RemoteData.LoginArgs;
import com.tencent.wns.ipc.RemoteData.LogoutArgs;
import com.tencent.wns.ipc.RemoteData.RegArgs;
import com.tencent.wns.ipc.RemoteData.RegGidArgs;
import com.tencent.wns.ipc.RemoteData.ReportLogArgs;
import com.tencent.wns.ipc.RemoteData.StatePassArgs;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WnsClient extends WnsServiceHost implements Const.WtLogin {

    static {
        // 取消MASTER/SLAVE定时器广播
        try {
            // Runs once, when the class is first loaded. Any exception is caught and logged as a
            // warning, so a failure here cannot stop the class from loading.
            AlarmManager am = (AlarmManager) Global.getSystemService2(Context.ALARM_SERVICE);
            if (am != null) {
                Intent intent1 = new Intent("com.tencent.wns.alarm.MASTER");
                Intent intent2 = new Intent("com.tencent.wns.alarm.SLAVE");
                // AlarmManager.cancel matches alarms by Intent.filterEquals, so a PendingIntent
                // with the same action and request code 0 is enough to cancel an alarm set earlier
                // for that action.
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(Global.getContext(), 0, intent1, PendingIntent.FLAG_IMMUTABLE);
                PendingIntent pendingIntent2 = PendingIntent.getBroadcast(Global.getContext(), 0, intent2, PendingIntent.FLAG_IMMUTABLE);
                am.cancel(pendingIntent1);
                am.cancel(pendingIntent2);
            }
        } catch (Exception e) {
            WnsClientLog.w("WnsBinder", "There's Something Happened, Casey may Know ... ");
        }
    }

    protected WnsClient() {
        Zygote.class.getName();
    }

    public WnsClient(Client client) {
        super(client);
        Zygote.class.getName();
        // Only the AccessCollector hand-off is timed here; the super constructor has already run.
        long time = System.currentTimeMillis();
        AccessCollector.getInstance().setClient(client);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("WnsClient init cost="+cost);
    }

    /**
     * The access token travels in the command field and the imsi bytes in the business data field,
     * with action 0, before the regGid call.
     */
    public void oAuthRegister(String openId, byte[] imsi, String accessToken, RegGidCallback callback,
                              int loginType) {
        RegGidArgs args = new RegGidArgs();
        args.setCommand(accessToken);
        args.setNameAccount(openId);
        args.setBusiData(imsi);
        args.setAction(0);
        args.setLoginType(loginType);
        this.regGid(args, callback);
    }

    /**
     * Overload that sends no business buffer: busiBuff is passed as null.
     */
    public void oAuthPassword(String appAuthCode, OAuthLocalCallback callback, int loginType) {
        this.oAuthPassword(appAuthCode, callback, loginType, null);
    }

    public void oAuthPassword(String appAuthCode, OAuthLocalCallback callback, int loginType, byte[] busiBuff) {
        AuthArgs args = new AuthArgs();
        args.setCode(appAuthCode);
        args.setLoginType(loginType);
        args.setBusiBuff(busiBuff);
        this.oauth(args, callback);
    }

    /**
     * Sends an open id and token rather than an app auth code; no business buffer is set.
     */
    public void oAuthPassword(String openId, String accessToken, int loginType, OAuthLocalCallback callback) {
        AuthArgs args = new AuthArgs();
        args.setOpenId(openId);
        args.setToken(accessToken);
        args.setLoginType(loginType);
        this.oauth(args, callback);
    }

    /**
     * 该为QQ专用函数
     */
    public void oAuthPasswordQQ(String openId, String token, long expire, OAuthLocalCallback callback) {
        this.oAuthPasswordQQ(openId, token, expire, callback, null);
    }
    
    /**
     * Fixes the login type to OAUTH_QQ and carries the imsi bytes in the business buffer field.
     */
    public void oAuthPasswordQQ(String openId, String token, long expire, OAuthLocalCallback callback, byte[] imsi) {
        AuthArgs args = new AuthArgs();
        args.setOpenId(openId);
        args.setExpireTime(expire);
        args.setToken(token);
        args.setLoginType(Const.LoginType.OAUTH_QQ);
        args.setBusiBuff(imsi);
        this.oauth(args, callback);
    }

    /**
     * Precondition: domains must not be null, since size() is read first. Up to five names are
     * passed on; for example, 5 are accepted, while 6 are only logged as an error and the host
     * never receives them.
     */
    @Override
    public void setDomain(ArrayList<String> domains) {
        if (domains.size() > 5) {
            WnsClientLog.e("WnsClient", "the number of domain names over the limit. domain size = " + domains.size());
        }
        else {
            super.setDomain(domains);
        }
    }

    /**
     * Sends code 100 with the password bytes. The timing covers only the dispatch to auth, not the
     * server reply, which comes later through the callback.
     */
    public void authPassword(String nameAccount, byte[] passwordMd5, AuthCallback callback) {
        PerfLog.w("authPassword begin from client");
        long time = System.currentTimeMillis();
        AuthArgs args = new AuthArgs(nameAccount, 100, passwordMd5, 0,
                549000910L, getClient().getAppId(), 0);
        args.setAuthType(0);
        this.auth(args, callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("authPassword cost="+cost);
    }

    @Deprecated
    public void authPassword(String nameAccount, String passwordMd5, AuthCallback callback) {
        // The hex string is turned into bytes by DataUtils.strToMd5, and the byte overload then
        // takes over.
        byte[] md5 = DataUtils.strToMd5(passwordMd5);
        this.authPassword(nameAccount, md5, callback);
    }

    /**
     * Each auth* method below differs only in the literal code (second argument) and the id values
     * handed to AuthArgs. This one sends code 101 with no data.
     */
    public void authPasswordSig(String nameAccount, AuthCallback callback) {
        long time = System.currentTimeMillis();
        this.auth(new AuthArgs(nameAccount, 101, null,
                549000910L, 549000910L, getClient().getAppId(),
                0), callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("authPasswordSig cost="+cost);
    }

    /**
     * Unlike the others, the first id here comes from the client's sync app id.
     */
    public void authSyncWithMsf(String nameAccount, AuthCallback callback) {
        long time = System.currentTimeMillis();
        this.auth(new AuthArgs(nameAccount, 103, null, getClient().getSyncAppId(),
                549000910L, getClient().getAppId(), 0), callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("authSyncWithMsf cost="+cost);
    }

    /**
     * The verification data goes through unchanged with code 105; every id slot is 0.
     */
    public void authSubmitCode(String name, byte[] data, AuthCallback callback) {
        long time = System.currentTimeMillis();
        this.auth(new AuthArgs(name, 105, data, 0, 0, 0,
                0), callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("authSubmitCode cost="+cost);
    }

    public void authRefreshCode(String name, AuthCallback callback) {
        long time = System.currentTimeMillis();
        this.auth(new AuthArgs(name, 106, null, 0, 0, 0,
                0), callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("authRefreshCode cost="+cost);
    }

    /**
     * The caller's appId replaces the client's own app id used by the other auth methods.
     */
    public void authOpenPlatform(String nameAccount, long appId, AuthCallback callback) {
        long time = System.currentTimeMillis();
        this.auth(new AuthArgs(nameAccount, 107, null,
                549000910L, 715019303L, appId, 0),
                callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("authOpenPlatform cost="+cost);
    }

    public void authRefreshTickets(String nameAccount, AuthCallback callback) {
        long time = System.currentTimeMillis();
        this.auth(new AuthArgs(nameAccount, 102, null,
                549000910L, 549000910L, getClient().getAppId(),
                0), callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("authRefreshTickets cost="+cost);
    }

    /**
     * Same request as authRefreshTickets.
     */
    public void authWithLogined(String nameAccount, AuthCallback callback) {
        this.authRefreshTickets(nameAccount, callback);
    }

    /**
     * The type argument selects the query kind, and the client's app id is attached.
     */
    public void regQueryAccount(String nameAccount, int type, RegCallback callback) {
        long time = System.currentTimeMillis();
        RegArgs args = new RegArgs();
        args.setAction(Const.WtLogin.REG_QUERY_ACCOUNT);
        args.setNameAccount(nameAccount);
        args.setType(type);
        args.setAppId(getClient().getAppId());
        this.register(args, callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("regQueryAccount cost="+cost);
    }

    /**
     * Fills every field the submit-mobile step uses, including the client's app id; the other
     * register steps set fewer fields.
     */
    public void regSubmitMobile(String mobile, String appName, String appVersion, int country, int language,
            int sigPicType, RegCallback callback) {
        long time = System.currentTimeMillis();
        RegArgs args = new RegArgs();
        args.setAction(Const.WtLogin.REG_SUBMIT_MOBILE);
        args.setMobile(mobile);
        args.setAppId(getClient().getAppId());
        args.setAppName(appName);
        args.setAppVersion(appVersion);
        args.setCountry(country);
        args.setLanguage(language);
        args.setSigPicType(sigPicType);
        this.register(args, callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("regSubmitMobile cost="+cost);
    }

    public void regResendDownloadMsg(RegCallback callback) {
        long time = System.currentTimeMillis();
        RegArgs args = new RegArgs();
        args.setAction(Const.WtLogin.REG_RESEND_DOWN_MSG);
        this.register(args, callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("regResendDownloadMsg cost="+cost);
    }

    public void regQueryUploadMsgStatus(RegCallback callback) {
        RegArgs args = new RegArgs();
        args.setAction(Const.WtLogin.REG_QUERY_UPMSG_STATUS);
        this.register(args, callback);
    }

    public void regSubmitCheckMsg(String msg, RegCallback callback) {
        RegArgs args = new RegArgs();
        args.setAction(Const.WtLogin.REG_SUBMIT_CHECKMSG);
        args.setCheckMsg(msg);
        this.register(args, callback);
    }

    /**
     * nickLen is carried in the type field of RegArgs.
     */
    public void regSubmitPassword(String checkMsg, String cgiMsg, String md5Pass, int nickLen, RegCallback callback) {
        RegArgs args = new RegArgs();
        args.setAction(Const.WtLogin.REG_SUBMIT_PASSWORD);
        args.setCheckMsg(checkMsg);
        args.setCgiMsg(cgiMsg);
        args.setPassword(md5Pass);
        args.setType(nickLen);
        this.register(args, callback);
    }

    /**
     * The getPKey flag is stored in the close field, and qz in the code field.
     */
    public void statepassVerify(String account, boolean getPKey, String qz, int webVer,
            StatePassCallback callback) {
        StatePassArgs args = new StatePassArgs();
        args.setAction(Const.WtLogin.STATEPASS_VERIFY);
        args.setNameAccount(account);
        args.setAppId(549000910L);
        args.setClose(getPKey);
        args.setCode(qz);
        args.setVersion(webVer);
        this.statePass(args, callback);
    }

    public void statepassClose(String account, String qz, int webVer, StatePassCallback callback) {
        StatePassArgs args = new StatePassArgs();
        args.setAction(Const.WtLogin.STATEPASS_CLOSE);
        args.setNameAccount(account);
        args.setAppId(549000910L);
        args.setCode(qz);
        args.setVersion(webVer);
        this.statePass(args, callback);
    }

    /**
     * Delegates with login type 0 and isCurIdle false. The "starttime" line is logged after the
     * dispatch, and the cost covers only that dispatch.
     */
    public void login(String account, boolean autoLogin, boolean pushEnabled, int netModeType,
            LoginCallback callback) {
        PerfLog.w("login begin from client");
        long time = System.currentTimeMillis();
        this.login(account, autoLogin, pushEnabled, netModeType, callback, 0, false);
        WnsClientLog.w("starttime", "Login--WnsClient login()-Start(TO WNS) >>");
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("login cost="+cost);
    }
    
    /**
     * Field mapping: autoLogin goes to the guest flag, netModeType to the push flag, and isCurIdle
     * to the needAcc flag.
     */
    public void login(String account, boolean autoLogin, boolean pushEnabled, int netModeType,
            LoginCallback callback, int loginType, boolean isCurIdle) {
        LoginArgs args = new LoginArgs();
        args.setNameAccount(account);
        args.setGuest(autoLogin);
        args.setPushEnabled(pushEnabled);
        args.setPushFlag(netModeType);
        args.setLoginType(loginType);
        args.setNeedAcc(isCurIdle);
        this.login(args, callback);
    }

    /**
     * 单独用于oauth*方式的登录
     * 
     * @param account
     * @param uid
     * @param autoLogin
     * @param pushEnabled
     * @param netModeType
     * @param callback
     * @param loginType
     */
    public void oAuthLogin(String account, String uid, boolean autoLogin, boolean pushEnabled,
            int netModeType, LoginCallback callback, int loginType) {
        LoginArgs args = new LoginArgs();
        args.setNameAccount(account);
        args.setUid(uid);
        args.setGuest(autoLogin);
        args.setPushEnabled(pushEnabled);
        args.setPushFlag(netModeType);
        args.setLoginType(loginType);
        this.login(args, callback);
    }

    /**
     * Anonymous login always uses the fixed name "999", guest off, push on and push flag 0.
     */
    public void loginAnonymous(LoginCallback callback) {
        LoginArgs args = new LoginArgs();
        args.setNameAccount("999");
        args.setGuest(false);
        args.setPushEnabled(true);
        args.setPushFlag(0);
        args.setLoginType(Const.LoginType.ANONYMOUS);
        this.login(args, callback);
    }

    /**
     * Uses the same fixed name "999" as loginAnonymous, with the anonymous fast-login action, and
     * carries the device info bytes in the business buffer.
     */
    public void registerAnonymous(AuthCallback callback, byte[] devInfo) {
        AuthArgs args = new AuthArgs();
        args.setAction(Const.WtLogin.ACTION_WT_FASTLOGIN_ANONY);
        args.setNameAccount("999");
        args.setLoginType(Const.LoginType.ANONYMOUS);
        args.setBusiBuff(devInfo);
        this.auth(args, callback);
    }

    /**
     * Every logout overload funnels into the five-argument version. The callers pass either a uin
     * with a null name, or -1 with a name or with null.
     */
    public void logout(long uin, boolean tellServer, LogoutCallback callback) {
        this.logout(uin, null, tellServer, false, callback);
    }

    public void logout(String account, boolean tellServer, LogoutCallback callback) {
        // This logs out by name, so except mode is off, unlike logoutExcept(String).
        this.logout(-1, account, tellServer, false, callback);
    }

    /**
     * Passes -1 and a null name with except mode on.
     */
    public void logoutAll(boolean tellServer, LogoutCallback callback) {
        this.logout(-1, null, tellServer, true, callback);
    }

    public void logoutExcept(long uin, boolean tellServer, LogoutCallback callback) {
        this.logout(uin, null, tellServer, true, callback);
    }

    public void logoutExcept(String account, boolean tellServer, LogoutCallback callback) {
        this.logout(-1, account, tellServer, true, callback);
    }

    public void logout(long uin, boolean tellServer, boolean exceptAccount, LogoutCallback callback) {
        this.logout(uin, null, tellServer, exceptAccount, callback);
    }

    public void logout(String account, boolean tellServer, boolean exceptAccount, LogoutCallback callback) {
        this.logout(-1, account, tellServer, exceptAccount, callback);
    }

    /**
     * Builds one LogoutArgs from the four values and times only the dispatch.
     */
    public void logout(long uin, String account, boolean tellServer, boolean exceptAccount,
            LogoutCallback callback) {
        long time = System.currentTimeMillis();
        LogoutArgs args = new LogoutArgs();
        args.setUin(uin);
        args.setNameAccount(account);
        args.setTellServer(tellServer);
        args.setExceptMode(exceptAccount);
        this.logout(args, callback);
        long cost = (System.currentTimeMillis() - time);
        PerfLog.w("logout cost="+cost);
    }

    /**
     * 设置前后台模式
     * 
     * @param enabled true:后台, false:前台
     */
    public void setBackgroundMode(boolean enabled) {
        setExtraParams("idle.timespan", String.valueOf(enabled));
        isBackground = enabled;
    }

    /**
     * 设置自杀时间
     * 
     * @param millis
     */
    public void setSuicideTimespan(long millis) {
        setExtraParams("suicide.time.startup", String.valueOf(millis));
    }

    /**
     * 设置自杀机制
     * 
     * @param enabled
     */
    public void setSuicideEnabled(boolean enabled) {
        setExtraParams("suicide.enabled", String.valueOf(enabled));
    }

    /**
     * 设置Debug IP
     * 
     * @param ip ipv4地址
     * @param port 端口号
     */
    @Deprecated
    public void setDebugIp(byte[] ip, int port) {
        // Converts the IPv4 bytes to text and appends ":port", then uses the string path.
        setDebugIp(Convert.IPv4ToStr(ip) + ":" + port);
    }

    /**
     * 设置Debug IP
     * 
     * @param ipaddr
     */
    public void setDebugIp(String ipaddr) {
        WnsClientLog.i("WnsClient", "Set Debug Server => " + ipaddr);
        setPrivateServer("wns.debug.ip", ipaddr);
        if (isServiceAvailable()) {
            setExtraParams("wns.debug.ip", ipaddr);
        }
    }

    /**
     * Adds a "try_port" boolean to the given JSON and re-serialises it with 2-space indentation.
     * If the input is not valid JSON, the error is logged and no debug server is set.
     */
    public void setDebugIp(String ipJsonStr, boolean dailyPort) {
        try {
            JSONObject json = new JSONObject(ipJsonStr);
            json.put("try_port", dailyPort);
            setDebugIp(json.toString(2));
        } catch (JSONException e) {
            WnsClientLog.e("WnsClient", "set debug ip fail", e);
        }
    }

    /**
     * Follows the same two-step pattern as setDebugIp(String): always stored, and pushed only when
     * the service is available.
     */
    public void setFreeFlowIp(String ip) {
        WnsClientLog.i("WnsClient", "Set free flow Server => " + ip);
        setPrivateServer("wns.free.flow.ip", ip);
        if (isServiceAvailable()) {
            setExtraParams("wns.free.flow.ip", ip);
        }
    }

    /**
     * 设置游客类型的后缀
     * 
     * @param postfixes
     */
    public void setGuestPostfix(String[] postfixes) {
        if (postfixes != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String postfix : postfixes) {
                stringBuilder.append(postfix).append(';');
            }
            setExtraParams("guest.postfix", stringBuilder.toString());
        }
    }

    /**
     * 按帐号名设置游客模式
     */
    public void setGuestMode(String name, boolean isGuest) {
        // The name is turned into a uin with AccountDB.toUin before the uin overload is called.
        long uin = AccountDB.toUin(name);
        setGuestMode(uin, isGuest);
    }

    /**
     * wt快速登录
     * 
     * @param strGuid
     * @param lAppid
     * @param qzone_clientkey
     * @param callback
     */
    private void wtFastLogin(String strGuid, long lAppid, long qzone_clientkey, String guid,
            AuthCallback callback) {
        // guid must not be null because getBytes() is called on it; it is encoded with the
        // platform default charset. Code 108 is sent.
        this.auth(new AuthArgs(strGuid, 108, guid.getBytes(), 0, lAppid,
                qzone_clientkey), callback);
    }

    /**
     * wt快速登录
     * 
     * @param strGuid
     * @param qzone_clientkey
     * @param data 外部传入的数据
     * @param callback
     * @param fastLevel 0或1
     */
    public void wtFastLogin(String strGuid, long qzone_clientkey, String data, AuthCallback callback,
            int fastLevel) {
        // Only levels 0 and 1 send a request; any other value does nothing and never calls the
        // callback. Level 1 puts qzone_clientkey in the appid slot and 1 in the key slot.
        if (fastLevel == 0) {
            wtFastLogin(strGuid, 549000910L, qzone_clientkey, data, callback);
        }
        else if (fastLevel == 1) {
            wtFastLogin(strGuid, qzone_clientkey, 1, data, callback);
        }
    }

    /**
     * Sends code 109; authFastLoginA1Temp below is identical except that it sends 111.
     */
    public void authFastLoginA1(String guid, byte[] data, AuthCallback callback) {
        this.auth(new AuthArgs(guid, 109, data, 0,
                549000910L, getClient().getAppId()), callback);
    }

    public void authFastLoginA1Temp(String guid, byte[] data, AuthCallback callback) {
        this.auth(new AuthArgs(guid, 111, data, 0,
                549000910L, getClient().getAppId()), callback);
    }

    public WtFastLoginAccInfo getWtFastLoginAccInfo(String strGuid) {
        WtFastLoginAccInfo accInfo = null;

        // Returns null for a null or empty guid. Otherwise each '.' in the guid becomes a path
        // separator, so "a.b" becomes "a/b" under the fixed base plus "/wtlogin/app/". The three
        // URLs share that prefix and differ only in the file name.
        if (!TextUtils.isEmpty(strGuid)) {
            StringBuilder urlPath = new StringBuilder("http://imgcache.example");
            urlPath.append("/wtlogin");

            urlPath.append("/app/").append(strGuid.replaceAll("\\.", "/"));

            accInfo = new WtFastLoginAccInfo();
            accInfo.iconUrl = urlPath + "/icon.png";
            accInfo.adUrl = urlPath + "/ad_img.png";
            accInfo.profileUrl = urlPath + "/profile.js";
        }

        return accInfo;
    }

    /**
     * 提交日志到后台
     * 
     * @param uin
     * @param title
     * @param content
     * @param endTime 打包结束时间点
     * @param callback
     */
    @Deprecated
    public void reportLog(long uin, String title, String content, long endTime,
            ReportLogCallback callback) {
        // Passes an empty category and falls through to the one-day default window.
        this.reportLog(uin, title, content, endTime, "", callback);
    }

    public void reportLog(long uin, String title, String content, long endTime, long duration,
            ReportLogCallback callback) {
        // Sends an empty category with the caller's window.
        this.reportLog(uin, title, content, endTime, duration, "", callback);
    }

    public void reportLog(long uin, String title, String content, long endTime, String category,
            ReportLogCallback callback) {
    	// 86400000 ms is 24 × 60 × 60 × 1000, so the window defaults to one day.
    	this.reportLog(uin, title, content, endTime, 86400000L, category, callback);
    }

    public void reportLog(long uin, String title, String content, long endTime, long duration,
            String category, ReportLogCallback callback) {
        // The start field gets endTime and the end field gets endTime - duration. For example,
        // endTime 90000000 with duration 86400000 gives 3600000. In this overload the category is
        // stored in the info field.
        ReportLogArgs args = new ReportLogArgs();
        args.setAccountUin(uin);
        args.setTitle(title);
        args.setContent(content);
        args.setStartTime(endTime);
        args.setInfo(category);
        args.setEndTime(endTime - duration);
        this.reportLog(args, callback);
    }

    /**
     * Identifies the account by open id and sets no category.
     */
    public void reportLog(String openId, String title, String content, long endTime, long duration,
            ReportLogCallback callback) {
        ReportLogArgs args = new ReportLogArgs();
        args.setUid(openId);
        args.setTitle(title);
        args.setContent(content);
        args.setStartTime(endTime);
        args.setEndTime(endTime - duration);
        this.reportLog(args, callback);
    }

    /**
     * This overload stores the category in the category field, not in info, and attaches the
     * caller's map as the extern map.
     */
    public void reportLog(String openId, String title, String content, long endTime, long duration, String category,
            HashMap<String, String> serverPreset, ReportLogCallback callback) {
        ReportLogArgs args = new ReportLogArgs();
        args.setUid(openId);
        args.setTitle(title);
        args.setContent(content);
        args.setStartTime(endTime);
        args.setEndTime(endTime - duration);
        args.setCategory(category);
        args.setExternMap(serverPreset);
        this.reportLog(args, callback);
    }

    /**
     * 上传文件
     * 
     * @param uin 帐号
     * @param title 标题
     * @param content 内容
     * @param file  本地文件路径
     * @param category  日志类型
     * @param callback 回调
     */
    public void uploadFile(long uin, String title, String content, String file, String category,
            ReportLogCallback callback) {
        // Rejects an empty path, a path not ending in ".zip" (case-sensitive, so "x.ZIP" fails)
        // and an empty category. It reports onTimeout(null, -1) to a non-null callback and returns
        // without calling the host.
        if (TextUtils.isEmpty(file) || !file.endsWith(".zip") || TextUtils.isEmpty(category)) {
            if (callback != null)
                callback.onTimeout(null, -1);
            return ;
        }

        ReportLogArgs args = new ReportLogArgs();
        args.setAccountUin(uin);
        args.setTitle(title);
        args.setContent(content);
        // The file path is carried in the category field and the category in the info field.
        args.setCategory(file);
        args.setInfo(category);
        this.uploadFile(args, callback);
    }

    public void removeTimerByPrefix(String prefix) {
        // Appends "*", so the prefix "sync" becomes "sync*".
        removeTimer(prefix + "*");
    }

    public boolean checkTimerByPrefix(String prefix) {
        return checkTimer(prefix + "*");
    }

    public void clearLoginData(String flag) {
        setExtraParams("wtlogin.clear.login", flag);
    }

    /**
     * 为了feed面的图片业务。
     * 
     * @param key
     * @param value
     */
    public void setFeedPicDeviceinfos(String key, String value) {
        // Sends the pair as a single "key=value" string under one fixed extra-param key.
        setExtraParams("extra.deviceinfos", key + "=" + value);
    }

    /**
     * 在内存中设置预留的Deviceinfos
     * 
     * @param key
     * @param value
     */
    public void setExtraDeviceinfosMem(String key, String value) {
        setExtraParamsMem(key, value);
    }

    /**
     * 网络类型
     * 
     * @return
     */
    public int getNetType() {
        return getNetModeType();
    }

    public void startDaemon() {
        // Starts EmptyService through Global.startService2, marked with the extra start_source =
        // 0.
        Intent intent = new Intent(Global.getContext(), EmptyService.class);
        intent.putExtra("start_source", 0);
        Global.startService2(intent);
    }
}
