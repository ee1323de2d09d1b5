/*
 * Drives the app's login and logout through the WNS client returned by WnsClientInn, and keeps
 * account records and tickets in AccountDB and in a preferences file. Public login calls first set
 * the status to LOGGING and then start a client auth or login request. Auth replies reach a shared
 * auth callback, which saves the account and its A2 ticket and then asks the client to log in.
 * Login replies reach a shared login callback, which builds a QzoneUser, stores it as
 * LoginManager's current user and tells the LoginListener; every failure goes through
 * onLoginFailed. Status and login type are read and written under the instance lock, and a cached
 * copy of the A2, B2 and B2Gt ticket bytes is kept as a fallback for getUserSig.
 */
package com.jalnovik.component.wns.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.jalnovik.QzoneGameHelper;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.app.internal.Ticket;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.component.wns.WnsNetworkAgent;
import com.jalnovik.component.wns.account.LoginUserSig;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.component.wns.suicide.SuicideAgent;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.tencent.base.data.Convert;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

import dalvik.system.Zygote;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstance. One shared set of callbacks and one status field serve
 * every login attempt, so a second attempt started before the first one ends writes to the same
 * state.
 */
public class WnsLoginAgent implements LoginAgent, LoginHistoryManageAgent {
    // Error codes that are not added to the failed-login count.
    private static final int[] COUNTED_LOGIN_ERRORS;
    /**
     * Command id used for the MMSystemReporter entries made by refreshUserSigInfo, with the
     * refresh result code or, when there is no user, with result_no_loginuser.
     */
    public static final String LOGINMANAGER_REFRESHSKEY_COMMAND_ID = "Loginmanager.refreshSkey";
    private static final String TAG = "WnsLoginAgent";
    /**
     * Used in both directions between ticket bytes and preference strings; the writes in
     * saveUnreliableTickets2SharedPreference and the reads in getUnreliableTickets have to use
     * this same charset.
     */
    private static final Charset TICKET_CHARSET = Charset.forName("ISO-8859-1");
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static WnsLoginAgent sLoginAgent;
    /**
     * Result code reported by refreshUserSigInfo when it is given a null user; the static block
     * sets it to 9999, and the field is not final.
     */
    public static int result_no_loginuser;
    private Context mContext;
    /**
     * Passed as the guest flag to the client's login and oAuthLogin calls on the normal paths; the
     * temp fast-login path and syncQQAccount pass true instead.
     */
    private boolean mIsGuest = false;
    /**
     * Volatile because isLogoutting reads it without a lock, including from refreshUserSigInfo's
     * callback. logout sets it, and onLogoffResult and onStartLogin clear it.
     */
    private volatile boolean logoutting;
    /**
     * Number of counted login failures since the last success; onLoginSuccess resets it to zero
     * and onLoginFailed compares it with mMaxErrorTimes.
     */
    private int mLoginErrorTimes = 0;
    /**
     * Read and written only through the synchronized getCurrentLoginStatus and
     * setCurrentLoginStatus, or through logout, which holds the same lock.
     */
    private LoginManager.LoginStatus mLoginStatus = LoginManager.LoginStatus.NOT_LOGIN;
    private LoginListener mLoginListener = null;
    /**
     * Threshold for SuicideAgent. With the default of 3, three counted failures in a row without a
     * success make the third onLoginFailed call excute().
     */
    private int mMaxErrorTimes = 3;
    /**
     * Null until setCurrentLoginType runs. In the shown code only syncQQAccount sets it, to
     * MOBILEQQ_LOGIN, and the callbacks compare it against MOBILEQQ_LOGIN and MOBILEQQ_LOGIN_NEW
     * to choose their branches.
     */
    private LoginRequest.LoginType mLoginType;
    /**
     * Built on first use by getOAuthCallback; mOauthLock guards its creation.
     */
    private RemoteCallback.OAuthLocalCallback mOAuthCallback = null;
    private final Object mOauthLock = new Object();
    private RemoteCallback.AuthCallback mRemoteAuthRefreshCallback;
    private QZoneServiceCallback mLogoutServiceCallback = null;
    /**
     * In-memory copy of the latest A2, B2 and B2Gt bytes. saveUnreliableTickets fills it from live
     * tickets, and getUnreliableTickets reloads it from preferences when it is empty.
     */
    private LoginUserSig unReliableLoginUserSig = new LoginUserSig();
    /**
     * Shared by every auth request this class sends. getWnsAuthPswCallback creates it on first
     * use.
     */
    private RemoteCallback.AuthCallback mWnsAuthPswCallback = null;
    /**
     * Shared by every login request this class sends, including the follow-up logins started by
     * the auth callbacks. getWnsLoginCallback creates it on first use.
     */
    private RemoteCallback.LoginCallback mWnsLoginCallback = null;

    static {
        // isThisErrorNeedBeCounted returns false for each of these eight codes. A failure with
        // code 523 leaves mLoginErrorTimes unchanged, while a failure with code 3 raises it by
        // one.
        COUNTED_LOGIN_ERRORS = new int[]{0, 1, 4, 2, 523, 519, 9, -55};
        sLoginAgent = null;
        result_no_loginuser = 9999;
    }

    /**
     * Private so that getInstance is the only way to create the agent; the status starts as
     * NOT_LOGIN.
     */
    private WnsLoginAgent() {
        Zygote.class.getName();
        this.mLoginStatus = LoginManager.LoginStatus.NOT_LOGIN;
    }

    /**
     * Returns the shared OAuth callback, creating it once. It is checked once without the lock and
     * again under mOauthLock, so two threads racing here still end up with the same instance.
     */
    private RemoteCallback.OAuthLocalCallback getOAuthCallback() {
        if (mOAuthCallback != null) {
            return this.mOAuthCallback;
        }
        synchronized (mOauthLock) {
            if (this.mOAuthCallback == null) {
                this.mOAuthCallback = new RemoteCallback.OAuthLocalCallback() {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void onAuthFinished(RemoteData.AuthArgs authArgs, RemoteData.OAuthResult oAuthResult) {
                        if (QZLog.isDebug()) {
                            QZLog.d(WnsLoginAgent.TAG, "QQ互联获取uid完成，调用登录接口 oAuthLogin，onAuthFinished authArgs=" + authArgs + ",oAuthResult=" + oAuthResult);
                        }
                        // qqOauthLogin's own validation failures also come through here, always
                        // with an empty AuthArgs and a non-null result carrying a negative code,
                        // so those cases end at the resultCode branch below.
                        if (oAuthResult == null) {
                            QZLog.w(WnsLoginAgent.TAG, "onAuthFinished OAuthResult is null");
                            WnsLoginAgent.this.onLoginFailed(-30000, "回调结果为空，请稍后再试");
                            return;
                        }
                        int resultCode = oAuthResult.getResultCode();
                        // A non-zero code from the OAuth step goes to onLoginFailed unchanged,
                        // together with its message, so the listener sees the code from the OAuth
                        // step.
                        if (resultCode != 0) {
                            String errorMessage = oAuthResult.getErrorMessage();
                            QZLog.e(WnsLoginAgent.TAG, "onAuthFinished oAuthResult getResultCode=" + resultCode + ",errMsg=" + errorMessage);
                            WnsLoginAgent.this.onLoginFailed(resultCode, errorMessage);
                        } else if (authArgs == null) {
                            QZLog.e(WnsLoginAgent.TAG, "onAuthFinished AuthArgs is null");
                            WnsLoginAgent.this.onLoginFailed(-30001, "请求参数为空，请稍后再试");
                        } else {
                            AccountInfo accountInfo = oAuthResult.getAccountInfo();
                            if (accountInfo == null) {
                                QZLog.e(WnsLoginAgent.TAG, "onAuthFinished accountInfo is null");
                                return;
                            }
                            // Next step of OAuth login: the name account from the request and the
                            // uid from the returned account info go to oAuthLogin, and its result
                            // comes back through the shared login callback.
                            String nameAccount = authArgs.getNameAccount();
                            WnsClientInn.getInstance().getWnsClient().oAuthLogin(nameAccount, accountInfo.getUid(), WnsLoginAgent.this.mIsGuest, WnsLoginAgent.this.isPushEnabled(nameAccount), WnsLoginAgent.this.getPushFlag(nameAccount), WnsLoginAgent.this.getWnsLoginCallback(), 3);
                        }
                    }
                };
            }
        }
        return this.mOAuthCallback;
    }

    /**
     * Returns the shared auth callback, creating it once with a double check on the class lock. It
     * dispatches on the action reported back in AuthArgs, and a successful password or fast-login
     * auth turns into a client login call.
     */
    private RemoteCallback.AuthCallback getWnsAuthPswCallback() {
        if (mWnsAuthPswCallback == null) {
            synchronized (WnsLoginAgent.class) {
                if (mWnsAuthPswCallback == null) {
                    mWnsAuthPswCallback = new RemoteCallback.AuthCallback() {
                        {
                            Zygote.class.getName();
                        }

                        @Override
                        public void onAuthFinished(RemoteData.AuthArgs authArgs, RemoteData.AuthResult authResult) {
                            int a2Length;
                            int resultCode = authResult.getResultCode();
                            AccountInfo accountInfo = authResult.getAccountInfo();
                            A2Ticket ticket = authResult.getTicket();
                            // Actions 100, 109 and 105 share the same success path, 103 and 111
                            // take a temporary path that saves nothing, 106 only delivers a new
                            // verification code, and every other action reports a failure.
                            switch (authArgs.getAction()) {
                                case 100:
                                case 109:
                                    // The account record is marked LOGIN_AUTO and saved, and the
                                    // A2 ticket is saved, before login is called. The login
                                    // callback falls back to AccountDB.getAccountInfo when the
                                    // login result has no account info, so that record has to
                                    // exist by then.
                                    if (resultCode == 0) {
                                        accountInfo.setLoginType(QzoneLoginType.LOGIN_AUTO);
                                        WnsLoginAgent.this.saveAccount(authArgs.getNameAccount(), accountInfo);
                                        WnsLoginAgent.this.saveTickets(authArgs.getNameAccount(), ticket);
                                        if (QZLog.isDebug()) {
                                            String tag = WnsLoginAgent.TAG;
                                            StringBuilder append = new StringBuilder().append("saveTickets ACTION_WT_FASTLOGIN_A1 save a&t,arg.nameAccount:").append(authArgs.getNameAccount()).append(",a").append(accountInfo).append(",t a2 len:");
                                            // The log shows -1 for a missing ticket so that the
                                            // debug message never dereferences a null ticket.
                                            if (ticket != null) {
                                                a2Length = ticket.getA2().length;
                                            } else {
                                                a2Length = -1;
                                            }
                                            QZLog.d(tag, append.append(a2Length).toString());
                                        }
                                        WnsClientInn.getInstance().getWnsClient().login(authArgs.getNameAccount(), WnsLoginAgent.this.mIsGuest, WnsLoginAgent.this.isPushEnabled(authArgs.getNameAccount()), WnsLoginAgent.this.getPushFlag(authArgs.getNameAccount()), WnsLoginAgent.this.getWnsLoginCallback());
                                        return;
                                    }
                                    // Result code 2 means a verification code is needed. The image
                                    // bytes and message go to the listener through onVerifyCode
                                    // instead of counting as a failure.
                                    switch (resultCode) {
                                        case 2:
                                            WnsLoginAgent.this.onVerifyCode(authResult.getVerifyCode(), authResult.getErrorMessage());
                                            return;
                                        default:
                                            WnsLoginAgent.this.onLoginFailed(resultCode, authResult.getErrorMessage());
                                            return;
                                    }
                                case 103:
                                case 111:
                                    if (QZLog.isDebug()) {
                                        QZLog.d(WnsLoginAgent.TAG, "ACTION_WT_FASTLOGIN_A1_TEMP begin Msf Sync,uin:" + authArgs.getNameAccount());
                                    }
                                    // On the temporary path the login runs with the guest flag
                                    // forced to true and the extra arguments 0 and true, the same
                                    // shape that syncQQAccount uses, and no account or ticket is
                                    // written first.
                                    if (resultCode == 0) {
                                        WnsClientInn.getInstance().getWnsClient().login(authArgs.getNameAccount(), true, WnsLoginAgent.this.isPushEnabled(authArgs.getNameAccount()), WnsLoginAgent.this.getPushFlag(authArgs.getNameAccount()), WnsLoginAgent.this.getWnsLoginCallback(), 0, true);
                                        return;
                                    } else {
                                        WnsLoginAgent.this.onLoginFailed(resultCode, authResult.getErrorMessage());
                                        return;
                                    }
                                case 105:
                                    if (resultCode == 0) {
                                        accountInfo.setLoginType(QzoneLoginType.LOGIN_AUTO);
                                        WnsLoginAgent.this.saveAccount(authArgs.getNameAccount(), accountInfo);
                                        WnsLoginAgent.this.saveTickets(authArgs.getNameAccount(), ticket);
                                        if (QZLog.isDebug()) {
                                            String tag = WnsLoginAgent.TAG;
                                            StringBuilder append2 = new StringBuilder().append("saveTickets ACTION_VERIFY_CODE end verycode,save a&t,arg.nameAccount:").append(authArgs.getNameAccount()).append(",a").append(accountInfo).append(",t a2 len:");
                                            if (ticket != null) {
                                                a2Length = ticket.getA2().length;
                                            } else {
                                                a2Length = -1;
                                            }
                                            QZLog.d(tag, append2.append(a2Length).toString());
                                        }
                                        WnsClientInn.getInstance().getWnsClient().login(authArgs.getNameAccount(), WnsLoginAgent.this.mIsGuest, WnsLoginAgent.this.isPushEnabled(authArgs.getNameAccount()), WnsLoginAgent.this.getPushFlag(authArgs.getNameAccount()), WnsLoginAgent.this.getWnsLoginCallback());
                                        return;
                                    }
                                    switch (resultCode) {
                                        case 2:
                                            WnsLoginAgent.this.onVerifyCode(authResult.getVerifyCode(), authResult.getErrorMessage());
                                            return;
                                        default:
                                            WnsLoginAgent.this.onLoginFailed(resultCode, authResult.getErrorMessage());
                                            return;
                                    }
                                case 106:
                                    // For action 106, success means a fresh verification code
                                    // arrived, so it is handed to the listener and no login
                                    // follows.
                                    if (resultCode == 0) {
                                        WnsLoginAgent.this.onVerifyCode(authResult.getVerifyCode(), authResult.getErrorMessage());
                                        return;
                                    } else {
                                        WnsLoginAgent.this.onLoginFailed(resultCode, authResult.getErrorMessage());
                                        return;
                                    }
                                default:
                                    // Any action not listed above ends in onLoginFailed with the
                                    // result code as received.
                                    WnsLoginAgent.this.onLoginFailed(resultCode, authResult.getErrorMessage());
                                    return;
                            }
                        }
                    };
                }
            }
        }
        return this.mWnsAuthPswCallback;
    }

    /**
     * Returns the shared login callback, creating it once with a double check on the class lock.
     * Every successful login ends here, and a failure with code 1 or 2 may start a new auth
     * request instead of reporting the failure.
     */
    private RemoteCallback.LoginCallback getWnsLoginCallback() {
        if (mWnsLoginCallback == null) {
            synchronized (WnsLoginAgent.class) {
                if (mWnsLoginCallback == null) {
                    mWnsLoginCallback = new RemoteCallback.LoginCallback() {
                        {
                            Zygote.class.getName();
                        }

                        @Override
                        public void onLoginFinished(RemoteData.LoginArgs loginArgs, RemoteData.LoginResult loginResult) {
                            String str;
                            if (QZLog.isDebug()) {
                                QZLog.w("WnsLoginAgent", "getWnsLoginCallback onLoginFinished LoginArgs=" + loginArgs + ",LoginResult=" + loginResult);
                            }
                            if (loginResult != null) {
                                int resultCode = loginResult.getResultCode();
                                String errMsg = loginResult.getErrMsg();
                                String nameAccount = loginArgs.getNameAccount();
                                // When the request carried no name account, the one in the
                                // result's account info is used, and it stays null if that is
                                // missing as well.
                                if (TextUtils.isEmpty(nameAccount)) {
                                    if (loginResult.getAccountInfo() != null) {
                                        nameAccount = loginResult.getAccountInfo().getNameAccount();
                                    } else {
                                        nameAccount = null;
                                    }
                                }
                                if (resultCode == 0) {
                                    QZLog.i("WnsLoginAgent", "处理登录成功 onLoginFinished,result=" + loginResult);
                                    // The account info from the login result takes precedence. The
                                    // stored AccountDB record is used only when the result has
                                    // none, so a login result without account info still succeeds
                                    // as long as a record was saved earlier.
                                    AccountInfo accountInfo = loginResult.getAccountInfo();
                                    AccountInfo accountInfo2 = AccountDB.getAccountInfo(nameAccount);
                                    if (accountInfo != null) {
                                        if (accountInfo2 != null) {
                                            accountInfo2.setUin(accountInfo.getUin());
                                        }
                                        accountInfo2 = accountInfo;
                                    }
                                    if (QZLog.isDebug()) {
                                        QZLog.i("WnsLoginAgent", "onLoginFinished nameAccount=" + nameAccount + ",AccountInfo=" + accountInfo2);
                                    }
                                    // Without an account name or any account info no user can be
                                    // built, so the attempt fails with the server's code and
                                    // onLoginFailed looks up the message.
                                    if (nameAccount == null || accountInfo2 == null) {
                                        QZLog.e("WnsLoginAgent", "unExcept Error :onLoginFinished errorCode[" + resultCode + "]account or AccountDB.getAccountInfo(account) = null");
                                        WnsLoginAgent.this.onLoginFailed(resultCode, null);
                                        return;
                                    }
                                    // The id given to QZoneMTAReportUtil is the open id when game
                                    // mode is on and the uin string otherwise.
                                    if (QzoneGameHelper.isGameEnabled()) {
                                        str = accountInfo2.getOpenId();
                                    } else {
                                        str = accountInfo2.getUinStr();
                                    }
                                    QZoneMTAReportUtil.getInstance().setUin(str);
                                    accountInfo2.setLoginType(QzoneLoginType.LOGIN_AUTO);
                                    accountInfo2.setLoginTime(System.currentTimeMillis());
                                    // For MOBILEQQ_LOGIN and MOBILEQQ_LOGIN_NEW the record is not
                                    // written at this point; it is written below only once the
                                    // user is accepted.
                                    if (WnsLoginAgent.this.getCurrentLoginType() != LoginRequest.LoginType.MOBILEQQ_LOGIN && WnsLoginAgent.this.getCurrentLoginType() != LoginRequest.LoginType.MOBILEQQ_LOGIN_NEW) {
                                        AccountDB.saveAccountInfo(nameAccount, accountInfo2);
                                    }
                                    QZLog.w("starttime", "Login--WnsLoginAgent onLoginFinished()-1 ,getCurrentLoginType()=" + WnsLoginAgent.this.getCurrentLoginType());
                                    // The user is accepted unless the uin is 0 and the type is
                                    // MOBILEQQ_LOGIN. For example, uin 0 with MOBILEQQ_LOGIN goes
                                    // to authSyncWithMsf, whose reply comes back through the auth
                                    // callback, while uin 0 with any other type is accepted and
                                    // the QzoneUser is left with no uin set.
                                    if (accountInfo2.getUin() != 0 || WnsLoginAgent.this.getCurrentLoginType() != LoginRequest.LoginType.MOBILEQQ_LOGIN) {
                                        QzoneUser userInfo2LoginUser = WnsLoginAgent.convertUserInfo2LoginUser(accountInfo2);
                                        // The current user and the LOGIN_SUCCESS status are set
                                        // before the listener is told, so code that runs inside
                                        // handleLoginSuccess already sees the new user and status.
                                        LoginManager.getInstance().setCurrentUser(userInfo2LoginUser);
                                        if (QZLog.isDebug()) {
                                            QZLog.d("WnsLoginAgent", "保存登录用户信息到DB:" + accountInfo2);
                                        }
                                        AccountDB.saveAccountInfo(nameAccount, accountInfo2);
                                        WnsLoginAgent.this.setCurrentLoginStatus(LoginManager.LoginStatus.LOGIN_SUCCESS);
                                        QZLog.d("WnsLoginAgent", "starttime Login--WnsLoginAgent onLoginFinished()-2");
                                        WnsLoginAgent.this.onLoginSuccess(userInfo2LoginUser);
                                        return;
                                    }
                                    QZLog.w("WnsLoginAgent", "LoginSucc ,but Uin:" + accountInfo2.getUin() + "try to syncMSF:" + nameAccount);
                                    WnsClientInn.getInstance().getWnsClient().authSyncWithMsf(nameAccount, WnsLoginAgent.this.getWnsAuthPswCallback());
                                } else {
                                    QZLog.w("WnsLoginAgent", "处理登录失败,LoginFailed ,errCode:" + resultCode + ",nameAccount:" + nameAccount + ",LoginArgs=" + loginArgs + ",result=" + loginResult);
                                    if (QZLog.isDebug()) {
                                        QZLog.d("WnsLoginAgent", "getTicketWithAccount=" + WnsLoginAgent.this.getTicketWithAccount(nameAccount));
                                    }
                                    // Code 1 retries through authPasswordSig without reporting a
                                    // failure. Code 2 becomes authSyncWithMsf under MOBILEQQ_LOGIN
                                    // and failure code 16 otherwise. Only 584 passes the server's
                                    // message on; every other code passes null, so onLoginFailed
                                    // uses Error.getErrorMessage.
                                    switch (resultCode) {
                                        case 1:
                                            WnsClientInn.getInstance().getWnsClient().authPasswordSig(nameAccount, WnsLoginAgent.this.getWnsAuthPswCallback());
                                            return;
                                        case 2:
                                            if (WnsLoginAgent.this.getCurrentLoginType() != LoginRequest.LoginType.MOBILEQQ_LOGIN) {
                                                QZLog.w("WnsLoginAgent", "LoginFailed ,errCode:" + resultCode + "nameAccount:" + nameAccount + "loginfailed! return");
                                                WnsLoginAgent.this.onLoginFailed(16, null);
                                                return;
                                            }
                                            QZLog.w("WnsLoginAgent", "LoginFailed ,errCode:" + resultCode + "nameAccount:" + nameAccount + "start msf async");
                                            WnsClientInn.getInstance().getWnsClient().authSyncWithMsf(nameAccount, WnsLoginAgent.this.getWnsAuthPswCallback());
                                            return;
                                        case 584:
                                            WnsLoginAgent.this.onLoginFailed(resultCode, errMsg);
                                            return;
                                        default:
                                            WnsLoginAgent.this.onLoginFailed(resultCode, null);
                                            return;
                                    }
                                }
                            }
                        }
                    };
                }
            }
        }
        return this.mWnsLoginCallback;
    }

    /**
     * Lazy singleton with a check before and inside the class lock, so that only one agent is
     * built even when the first calls race.
     */
    public static WnsLoginAgent getInstance() {
        if (sLoginAgent == null) {
            synchronized (WnsLoginAgent.class) {
                if (sLoginAgent == null) {
                    sLoginAgent = new WnsLoginAgent();
                }
            }
        }
        return sLoginAgent;
    }

    /**
     * Synchronized with setCurrentLoginType, so a reader sees the last type that was set; the
     * value is null until one has been set.
     */
    public synchronized LoginRequest.LoginType getCurrentLoginType() {
        return this.mLoginType;
    }

    /**
     * Returns true when the code is not in COUNTED_LOGIN_ERRORS, using a linear scan of the eight
     * entries; for example 519 gives false and -61 gives true.
     */
    public boolean isThisErrorNeedBeCounted(int errorCode) {
        for (int i : COUNTED_LOGIN_ERRORS) {
            if (errorCode == i) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called from logout's callback. onLogoutFinish has to run before mLogoutServiceCallback is
     * cleared, because it delivers the result through that callback.
     */
    void onLogoffResult(int result) {
        QZLog.i(TAG, "onLogoffResult[result: " + result + "]");
        onLogoutFinish(result);
        this.mLogoutServiceCallback = null;
        this.logoutting = false;
    }

    /**
     * A null verification code is only logged, so the listener gets nothing and the status stays
     * LOGGING.
     */
    void onVerifyCode(byte[] verifyCode, String tips) {
        QZLog.i(TAG, "onVerifyCode");
        if (verifyCode == null) {
            QZLog.i(TAG, "login need verifyCode but verifyCode is null!");
        } else if (this.mLoginListener != null) {
            this.mLoginListener.onNeedVerifyCode(verifyCode, tips);
        } else {
            QZLog.i(TAG, "login need verifyCode but mLoginListener is null!");
        }
    }

    /**
     * The service callback gets a QZoneResult of type 1000008 carrying the logout result code, and
     * the listener is told separately; if either one is missing, the other is still notified.
     */
    private void onLogoutFinish(int result) {
        if (this.mLogoutServiceCallback != null) {
            QZoneResult serviceResult = new QZoneResult(1000008);
            serviceResult.setReturnCode(result);
            this.mLogoutServiceCallback.onResult(serviceResult);
        } else {
            QZLog.i(TAG, "logout finish but mLogoutServiceCallback is null!");
        }
        if (this.mLoginListener != null) {
            this.mLoginListener.onLogoutFinish(result);
        } else {
            QZLog.i(TAG, "logout finish but mLoginListener is null!");
        }
    }

    @Override
    public void setMaxErrorLoginTimes(int times) {
        this.mMaxErrorTimes = times;
    }

    /**
     * Steps run in this order: 583 is only logged and leaves the status as it was; counted codes
     * raise the counter and may call SuicideAgent; the status becomes NOT_LOGIN; an empty message
     * is filled from Error.getErrorMessage; -61 stops there, and only other codes reach the
     * listener.
     */
    private void onLoginFailed(int reason, String errMsg) {
        QZLog.e(TAG, "onLoginFailed resultCode=" + reason + ",errMsg=" + errMsg);
        if (reason == 583) {
            QZLog.i(TAG, "SDK onLoginResult resultCode: " + reason + ",errorMessage:" + errMsg);
            return;
        }
        if (isThisErrorNeedBeCounted(reason)) {
            this.mLoginErrorTimes++;
            if (this.mLoginErrorTimes >= this.mMaxErrorTimes) {
                SuicideAgent.getInstance().excute();
            }
        }
        setCurrentLoginStatus(LoginManager.LoginStatus.NOT_LOGIN);
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = com.tencent.wns.data.Error.getErrorMessage(reason);
        }
        if (reason == -61) {
            return;
        }
        if (this.mLoginListener != null) {
            this.mLoginListener.handleLoginFailed(reason, errMsg);
        } else {
            QZLog.i(TAG, "login failed but mLoginListener is null!");
        }
    }

    /**
     * A success resets the failure counter, so only failures in a row move toward the SuicideAgent
     * threshold.
     */
    private void onLoginSuccess(QzoneUser user) {
        this.mLoginErrorTimes = 0;
        if (this.mLoginListener != null) {
            QZLog.d("starttime", "Login--WnsLoginAgent onLoginSuccess()-Start:");
            this.mLoginListener.handleLoginSuccess(user);
            return;
        }
        QZLog.i(TAG, "login success but mLoginListener is null!");
    }

    @Override
    public List<QzoneUser> getUserList() {
        List<AccountInfo> list = AccountDB.getAccountList();
        ArrayList<QzoneUser> arrayList = new ArrayList<>();
        if (list != null) {
            for (AccountInfo info : list) {
                arrayList.add(convertUserInfo2LoginUser(info));
            }
        }
        return arrayList;
    }

    @Override
    public void removeUser(String identifier) {
        // Deletes the stored account record for the identifier; clearUserInfo does the same.
        AccountDB.clearAccountInfo(identifier);
    }

    @Override
    public void login(String account, String password, boolean byIdentifier) {
        onStartLogin(account);
        WnsClientInn.getInstance().getWnsClient().authPassword(account, password, getWnsAuthPswCallback());
    }

    @Override
    public void login(String account, byte[] a1, boolean byIdentifier) {
        onStartLogin(account);
        WnsClientInn.getInstance().getWnsClient().authFastLoginA1(account, a1, getWnsAuthPswCallback());
    }

    @Override
    public void loginTemp(String account, byte[] a1, boolean byIdentifier) {
        onStartLogin(account);
        WnsClientInn.getInstance().getWnsClient().authFastLoginA1Temp(account, a1, getWnsAuthPswCallback());
    }

    /**
     * Checks the inputs in order: empty openid gives -30002, empty token -30003, an expiry of 0 or
     * less -30004, and an expiry at or before System.currentTimeMillis() -30005. Each of these
     * failures goes straight into the OAuth callback, and onStartLogin is not called, so the
     * status never becomes LOGGING.
     */
    @Override
    public void qqOauthLogin(String openid, String accessToken, long accessTokenExpireTime) {
        // The access token is never logged; only "***" is printed when one is present.
        QZLog.d(TAG, "QQ互联登录 qqOauthLogin openid=" + openid + ",accessToken=" + (TextUtils.isEmpty(accessToken) ? "" : "***") + ",expireTime=" + accessTokenExpireTime);
        RemoteCallback.OAuthLocalCallback authCallback = getOAuthCallback();
        if (TextUtils.isEmpty(openid)) {
            QZLog.e(TAG, "openid is empty.");
            RemoteData.AuthArgs authArgs = new RemoteData.AuthArgs();
            RemoteData.OAuthResult oAuthResult = new RemoteData.OAuthResult();
            oAuthResult.setResultCode(-30002);
            oAuthResult.setErrorMessage("openid is empty");
            authCallback.onAuthFinished(authArgs, oAuthResult);
        } else if (TextUtils.isEmpty(accessToken)) {
            QZLog.e(TAG, "accessToken is null.");
            RemoteData.AuthArgs authArgs2 = new RemoteData.AuthArgs();
            RemoteData.OAuthResult oAuthResult2 = new RemoteData.OAuthResult();
            oAuthResult2.setResultCode(-30003);
            oAuthResult2.setErrorMessage("accessToken is empty");
            authCallback.onAuthFinished(authArgs2, oAuthResult2);
        } else if (0 >= accessTokenExpireTime) {
            QZLog.e(TAG, "expireTime is " + accessTokenExpireTime);
            RemoteData.AuthArgs authArgs3 = new RemoteData.AuthArgs();
            RemoteData.OAuthResult oAuthResult3 = new RemoteData.OAuthResult();
            oAuthResult3.setResultCode(-30004);
            oAuthResult3.setErrorMessage("expireTime is invalid");
            authCallback.onAuthFinished(authArgs3, oAuthResult3);
        } else if (accessTokenExpireTime <= System.currentTimeMillis()) {
            QZLog.e(TAG, "expireTime is " + accessTokenExpireTime + ",过期了");
            RemoteData.AuthArgs authArgs4 = new RemoteData.AuthArgs();
            RemoteData.OAuthResult oAuthResult4 = new RemoteData.OAuthResult();
            oAuthResult4.setResultCode(-30005);
            oAuthResult4.setErrorMessage("expireTime is invalid");
            authCallback.onAuthFinished(authArgs4, oAuthResult4);
        } else {
            onStartLogin(openid);
            WnsClientInn.getInstance().getWnsClient().oAuthPasswordQQ(openid, accessToken, accessTokenExpireTime, authCallback);
        }
    }

    @Override
    public void fastLogin(String account) {
        onStartLogin(account);
        if (QzoneGameHelper.isGameEnabled()) {
            String uid = String.valueOf(LoginManager.getInstance().getUin());
            QZLog.d(TAG, "QQ互联快速登录 fastLogin account=" + account + ",uid=" + uid);
            WnsClientInn.getInstance().getWnsClient().oAuthLogin(account, uid, this.mIsGuest, isPushEnabled(account), getPushFlag(account), getWnsLoginCallback(), 3);
        } else {
            QZLog.d(TAG, "fastLogin account=" + account);
            WnsClientInn.getInstance().getWnsClient().login(account, this.mIsGuest, isPushEnabled(account), getPushFlag(account), getWnsLoginCallback());
        }
        MMSystemReporter.report("qz.fastlogin", 0, "");
    }

    /**
     * Clears the logout flag, so that a new login started while a logout is pending no longer
     * counts as logging out.
     */
    private void onStartLogin(String accountID) {
        QZLog.d(TAG, "onStartLogin~~~");
        setCurrentLoginStatus(LoginManager.LoginStatus.LOGGING);
        this.logoutting = false;
    }

    @Override
    public void loginWithVerifyCode(String uin, String verifyCode) {
        QZLog.i(TAG, "loginWithVerifyCode [uin:" + uin + ",verifyCode:" + verifyCode + "]");
        onStartLogin(uin);
        if (verifyCode != null && uin != null && !TextUtils.isEmpty(verifyCode)) {
            WnsClientInn.getInstance().getWnsClient().authSubmitCode(uin, verifyCode.getBytes(), getWnsAuthPswCallback());
        }
    }

    private void saveAccount(String nameAccount, AccountInfo accountInfo) {
        AccountDB.saveAccountInfo(nameAccount, accountInfo);
    }

    /**
     * Gives null for a null ticket; a missing openid or openkey is written as an empty part, so
     * the debug text is always built.
     */
    private static String getA2TicketString(A2Ticket a2Ticket) {
        return a2Ticket == null ? null : "openid=" + (a2Ticket.getOpenid() != null ? Convert.bytesToASCIIString(a2Ticket.getOpenid()) : "") + "openkey=" + (a2Ticket.getOpenkey() != null ? Convert.bytesToASCIIString(a2Ticket.getOpenkey()) : "");
    }

    /**
     * Replaces the stored A2 ticket for the account in AccountDB's storage; the log that includes
     * ticket contents is written only in debug builds.
     */
    private void saveTickets(String nameAccount, A2Ticket a2Ticket) {
        if (QZLog.isDebug()) {
            QZLog.d(TAG, "saveTickets 保存A2 ticket. nameAccount=" + nameAccount + ",tickets=" + getA2TicketString(a2Ticket));
        }
        AccountDB.getStorage().updateA2Ticket(nameAccount, a2Ticket);
    }

    public AccountInfo getAccount(String identifier) {
        return AccountDB.getAccountInfo(identifier);
    }

    @Override
    public void refreshVerifyCode(String uin) {
        QZLog.i(TAG, "refreshVerifyCode [uin:" + uin + "]");
        WnsClientInn.getInstance().getWnsClient().authRefreshCode(uin, getWnsAuthPswCallback());
    }

    @Override
    public QzoneUser getLastLoginUser() {
        return convertUserInfo2LoginUser(AccountDB.lastLoginAccount());
    }

    @Override
    public void logoutAll() {
        WnsClientInn.getInstance().getWnsClient().logoutAll(true, null);
    }

    @Override
    public void logoutAllExcept(String uin) {
        // Like logoutAll, apart from the given uin, and likewise without a callback.
        WnsClientInn.getInstance().getWnsClient().logoutExcept(uin, true, null);
    }

    @Override
    public boolean isLoginedByType(long uin) {
        AccountInfo accountInfo = AccountDB.lastLoginAccount();
        return accountInfo != null && accountInfo.getUin() == uin && (accountInfo.getLoginType() & QzoneLoginType.LOGIN_AUTO) > 0;
    }

    @Override
    public synchronized void logout(QZoneServiceCallback callback, final String account, boolean cancelNotification) {
        this.mLogoutServiceCallback = callback;
        this.logoutting = true;
        setCurrentLoginStatus(LoginManager.LoginStatus.NOT_LOGIN);
        final long uin = AccountDB.toUin(account);
        if (QZLog.isDebug()) {
            QZLog.i(TAG, "logout uin=" + uin);
        }
        WnsClientInn.getInstance().getWnsClient().logout(uin, true, new RemoteCallback.LogoutCallback() {
            {
                Zygote.class.getName();
            }

            @Override
            public void onLogoutFinished(RemoteData.LogoutArgs logoutArgs, RemoteData.LogoutResult logoutResult) {
                if (QZLog.isDebug()) {
                    QZLog.i(WnsLoginAgent.TAG, "onLogoutFinished uin=" + uin + ",result=" + logoutResult);
                }
                WnsLoginAgent.this.onLogoffResult(0);
                if (uin > 0 && !TextUtils.isEmpty(account)) {
                    WnsLoginAgent.removeLocalTicket(account);
                }
            }
        });
        // The cached tickets are written to preferences right after the logout request is sent,
        // without waiting for it to finish.
        saveUnreliableTickets2SharedPreference();
    }

    /**
     * Clears the stored access token for the openid and sets its expiry to 0; an empty openid is
     * only logged.
     */
    public static void removeLocalTicket(String openid) {
        if (TextUtils.isEmpty(openid)) {
            QZLog.e(TAG, "removeLocalTicket openid=" + openid);
            return;
        }
        if (QZLog.isDebug()) {
            QZLog.i(TAG, "removeLocalTicket openid=" + openid);
        }
        QzoneGameHelper.saveAccessToken(openid, null);
        QzoneGameHelper.saveAccessTokenExpireTime(openid, 0L);
    }

    /**
     * Copies the name, login time, nickname and login type into a new QzoneUser. The uin is copied
     * only when it is positive, so a record with uin 0 gives a user without a uin; null input
     * gives null.
     */
    public static QzoneUser convertUserInfo2LoginUser(AccountInfo userAccountInfo) {
        if (userAccountInfo == null) {
            QZLog.e(TAG, "  userAccountInfo is NULL");
            return null;
        }
        if (QZLog.isDebug()) {
            QZLog.d(TAG, "convertUserInfo2LoginUser " + userAccountInfo);
        }
        QzoneUser user = new QzoneUser();
        user.setAccount(userAccountInfo.getNameAccount());
        user.setLoginTime(userAccountInfo.getLoginTime());
        user.setNickName(userAccountInfo.getNickName());
        long uin = userAccountInfo.getUin();
        if (uin > 0) {
            user.setUin(userAccountInfo.getUin());
        } else {
            QZLog.d(TAG, "uin is " + uin);
        }
        user.setAutoLogin(userAccountInfo.getLoginType());
        return user;
    }

    /**
     * Nothing happens unless all three arrays are non-null. The cache and preferences are
     * rewritten only when the cached B2 is empty or differs from the new one, so passing the same
     * B2 again writes nothing, even if A2 has changed.
     */
    public void saveUnreliableTickets(byte[] a2, byte[] b2, byte[] b2Gt) {
        if (a2 != null && b2 != null && b2Gt != null) {
            byte[] B2 = this.unReliableLoginUserSig.getB2();
            if ((B2 == null || B2.length <= 0) || !Arrays.equals(B2, b2)) {
                this.unReliableLoginUserSig.setA2(a2);
                this.unReliableLoginUserSig.setB2(b2);
                this.unReliableLoginUserSig.setB2Gt(b2Gt);
                saveUnreliableTickets2SharedPreference();
            }
        }
    }

    /**
     * Writes only when all three cached arrays are non-null, and each value is committed
     * synchronously in its own edit.
     */
    public void saveUnreliableTickets2SharedPreference() {
        if (this.unReliableLoginUserSig.getA2() != null && this.unReliableLoginUserSig.getB2() != null && this.unReliableLoginUserSig.getB2Gt() != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getGlobalPreference(Qzone.getContext(), "QZ_tickets");
            // Each value is stored as a String made from the bytes with ISO-8859-1 and read back
            // with the same charset. This round trip preserves every byte, since that charset
            // maps all byte values one to one.
            sharedPreferences.edit().putString("tickets_a2", new String(this.unReliableLoginUserSig.getA2(), TICKET_CHARSET)).commit();
            sharedPreferences.edit().putString("tickets_b2", new String(this.unReliableLoginUserSig.getB2(), TICKET_CHARSET)).commit();
            sharedPreferences.edit().putString("tickets_b2gt", new String(this.unReliableLoginUserSig.getB2Gt(), TICKET_CHARSET)).commit();
        }
    }

    /**
     * Reloads from preferences when A2 or B2 is empty. Missing keys give empty strings and so
     * zero-length arrays, never null, which lets callers such as getUserSig read .length safely.
     */
    public LoginUserSig getUnreliableTickets() {
        if (this.unReliableLoginUserSig.getA2() == null || this.unReliableLoginUserSig.getA2().length <= 0 || this.unReliableLoginUserSig.getB2() == null || this.unReliableLoginUserSig.getB2().length <= 0) {
            // Nothing cached in memory: fall back to the tickets last persisted to preferences.
            SharedPreferences sharedPreferences = PreferenceManager.getGlobalPreference(Qzone.getContext(), "QZ_tickets");
            String string = sharedPreferences.getString("tickets_a2", "");
            String string2 = sharedPreferences.getString("tickets_b2", "");
            String string3 = sharedPreferences.getString("tickets_b2gt", "");
            this.unReliableLoginUserSig.setA2(string.getBytes(TICKET_CHARSET));
            this.unReliableLoginUserSig.setB2(string2.getBytes(TICKET_CHARSET));
            this.unReliableLoginUserSig.setB2Gt(string3.getBytes(TICKET_CHARSET));
        }
        return this.unReliableLoginUserSig;
    }

    @Override
    public String getSkey(QzoneUser currentUser) {
        if (currentUser != null) {
            String account = currentUser.getAccount();
            A2Ticket a2Ticket = WnsClientInn.getInstance().getWnsClient().getA2Ticket(account);
            if (a2Ticket != null) {
                if (a2Ticket.getSkey() == null) {
                    LogUtil.e(TAG, "a2 is not null ,but getSkey is null");
                    return "";
                }
                return new String(a2Ticket.getSkey());
            }
            LogUtil.e(TAG, "a2 is null,a2 null:" + (a2Ticket == null) + "," + currentUser);
        } else {
            LogUtil.e(TAG, "getUserSig but currentUser is NULL");
        }
        return "";
    }

    @Override
    public Ticket getTicketWithAccount(String nameAccount) {
        Ticket ticket;
        A2Ticket a2Ticket = WnsClientInn.getInstance().getWnsClient().getA2Ticket(nameAccount);
        QZLog.d(TAG, "getTicketWithAccount=" + nameAccount + ",a2=" + a2Ticket);
        if (a2Ticket != null) {
            ticket = new Ticket(a2Ticket);
            QZLog.d(TAG, "ticket=" + ticket.toString());
        } else {
            ticket = null;
            LogUtil.e(TAG, "a2 is null,a2 null:" + (a2Ticket == null) + "," + nameAccount);
        }
        return ticket;
    }

    @Override
    public String getSid(QzoneUser currentUser) {
        return "";
    }

    @Override
    public LoginUserSig getUserSig(QzoneUser currentUser) {
        LoginUserSig loginUserSig;
        if (currentUser != null) {
            String account = currentUser.getAccount();
            long uin = currentUser.getUin();
            A2Ticket a2Ticket = WnsClientInn.getInstance().getWnsClient().getA2Ticket(account);
            B2Ticket b2Ticket = WnsClientInn.getInstance().getWnsClient().getB2Ticket(uin);
            if (a2Ticket == null || b2Ticket == null) {
                LogUtil.d(TAG, "a2 or b2 is null,a2 null:" + (a2Ticket == null) + ",b2 null:" + (b2Ticket == null) + "," + currentUser);
                loginUserSig = getUnreliableTickets();
                LogUtil.d(TAG, "unReliableSiga2 len:" + loginUserSig.getA2().length + ",unReliableSigb2:" + loginUserSig.getB2().length + "," + currentUser);
            } else {
                saveUnreliableTickets(a2Ticket.getA2(), b2Ticket.getB2(), b2Ticket.getB2Gt());
                String vkey = a2Ticket.getVkey() == null ? "" : new String(a2Ticket.getVkey());
                String skey = a2Ticket.getSkey() == null ? "" : new String(a2Ticket.getSkey());
                loginUserSig = new LoginUserSig(a2Ticket.getA2(), b2Ticket.getB2(), b2Ticket.getB2Gt(), vkey, skey, a2Ticket.getStSig(), a2Ticket.getStKey());
            }
        } else {
            LogUtil.e(TAG, "getUserSig but currentUser is NULL");
            loginUserSig = new LoginUserSig();
        }
        return loginUserSig;
    }

    @Override
    public boolean syncQQAccount(String uin, boolean force) {
        if (QZLog.isDebug()) {
            QZLog.i(TAG, "syncQQAccount uin=" + uin + ",forceSync=" + force);
        }
        setCurrentLoginType(LoginRequest.LoginType.MOBILEQQ_LOGIN);
        setCurrentLoginStatus(LoginManager.LoginStatus.LOGGING);
        WnsClientInn.getInstance().getWnsClient().login(uin, true, false, 0, getWnsLoginCallback(), 0, true);
        return true;
    }

    @Override
    public void setLoginType(int loginType) {
        QzoneUser currentUser = getLastLoginUser();
        if (currentUser != null) {
            setLoginType(currentUser.getAccount(), loginType);
        } else {
            QZLog.d(TAG, "setLoginType but lastUser is Null!");
        }
    }

    public synchronized void setCurrentLoginType(LoginRequest.LoginType type) {
        QZLog.d(TAG, "设置新的 loginType=" + type);
        this.mLoginType = type;
    }

    @Override
    public void setLoginType(String account, int loginType) {
        AccountInfo accountInfo = AccountDB.getAccountInfo(account);
        if (accountInfo != null) {
            accountInfo.setLoginType(loginType);
            AccountDB.saveAccountInfo(account, accountInfo);
            QZLog.d(TAG, "setLoginType[ account:" + account + ",loginType:" + loginType + "]");
        }
    }

    /**
     * Reads a per-account flag under the key prefix plus the account, defaulting to true, and
     * caches the app context the first time it is needed.
     */
    public boolean isPushEnabled(String account) {
        if (this.mContext == null) {
            this.mContext = Qzone.getContext();
        }
        return PreferenceManager.getDefaultGlobalPreference(this.mContext).getBoolean("pushservice_ntfc_setting" + account, true);
    }

    /**
     * Returns 1 unless the per-account flag is stored as false; for example, an account with
     * nothing stored gets 1.
     */
    public int getPushFlag(String account) {
        if (this.mContext == null) {
            this.mContext = Qzone.getContext();
        }
        return !PreferenceManager.getDefaultGlobalPreference(this.mContext).getBoolean("app_push_service_setting" + account, true) ? 0 : 1;
    }

    @Override
    public void setGusetMode(boolean isGuest) {
        QZLog.i(TAG, "setGusetMode:" + isGuest);
        this.mIsGuest = isGuest;
    }

    @Override
    public synchronized LoginManager.LoginStatus getCurrentLoginStatus() {
        return this.mLoginStatus;
    }

    /**
     * Private and synchronized, so every status change in this class goes through the instance
     * lock.
     */
    private synchronized void setCurrentLoginStatus(LoginManager.LoginStatus status) {
        if (QZLog.isDebug()) {
            QZLog.i(TAG, "set Current loginstatus:" + status);
        }
        this.mLoginStatus = status;
    }

    public boolean isLogoutting() {
        return this.logoutting;
    }

    @Override
    public void setLoginListener(LoginListener listener) {
        this.mLoginListener = listener;
    }

    @Override
    public void refreshUserSigInfo(final QzoneUser currentUser, final RemoteCallback.AuthCallback callback) {
        if (QZLog.isDebug()) {
            QZLog.w(TAG, "refreshUserSigInfo currentUser=" + currentUser);
        }
        if (currentUser != null) {
            WnsClientInn.getInstance().getWnsClient().authRefreshTickets(currentUser == null ? "" : currentUser.getAccount(), new RemoteCallback.AuthCallback() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void onAuthFinished(RemoteData.AuthArgs authArgs, RemoteData.AuthResult authResult) {
                    MMSystemReporter.report(WnsLoginAgent.LOGINMANAGER_REFRESHSKEY_COMMAND_ID, authResult.getResultCode(), "");
                    if (callback != null) {
                        callback.onAuthFinished(authArgs, authResult);
                        if (authResult.getResultCode() == 0 && WnsLoginAgent.this.getCurrentLoginType() != LoginRequest.LoginType.MOBILEQQ_LOGIN && WnsLoginAgent.this.getCurrentLoginType() != LoginRequest.LoginType.MOBILEQQ_LOGIN_NEW) {
                            QZLog.d(WnsLoginAgent.TAG, "refreshUserSigInfo saveTickets");
                            WnsLoginAgent.this.saveTickets(authArgs.getNameAccount(), authResult.getTicket());
                        }
                    }
                    if (authResult.getResultCode() == 1) {
                        LoginManager.LoginStatus loginStatus = LoginManager.getInstance().getCurrentLoginStatus();
                        if (!WnsLoginAgent.getInstance().isLogoutting() && loginStatus == LoginManager.LoginStatus.LOGIN_SUCCESS) {
                            WnsNetworkAgent.getInstance().notify(11, Integer.valueOf(authResult.getResultCode()));
                        }
                    }
                    if (authResult != null && authResult.getResultCode() == 0) {
                        String string = new Ticket(authResult.getTicket()).getPskey().getString("qzone.qq.com");
                        WnsLoginAgent.this.sendBroadcastOnAuthFinished(string);
                    }
                }
            });
        } else {
            MMSystemReporter.report(LOGINMANAGER_REFRESHSKEY_COMMAND_ID, result_no_loginuser, "");
        }
    }

    private void sendBroadcastOnAuthFinished(String localSkey) {
        if (TextUtils.isEmpty(localSkey)) {
            Ticket newTicket = QzoneApi.getTicketWithAccount(QzoneApi.getAccount());
            if (newTicket != null && newTicket.getPskey() != null) {
                newTicket.getPskey().getString("qzone.qq.com");
            }
        }
    }

    @Override
    public void setAuthCallback(RemoteCallback.AuthCallback authCallback) {
        this.mRemoteAuthRefreshCallback = authCallback;
    }

    @Override
    public void clearUserInfo(String id) {
        QZLog.d(TAG, "clearUserInfo:" + id);
        AccountDB.clearAccountInfo(id);
    }

    @Override
    public LongSparseArray<LoginUserSig> getUserSigList() {
        HashMap<AccountInfo, A2Ticket> ticketList = WnsClientInn.getInstance().getWnsClient().getA2TicketList();
        if (ticketList == null) {
            return null;
        }
        LongSparseArray<LoginUserSig> array = new LongSparseArray<>();
        for (Map.Entry<AccountInfo, A2Ticket> entry : ticketList.entrySet()) {
            A2Ticket value = entry.getValue();
            AccountInfo key = entry.getKey();
            if (!(key == null || value == null)) {
                String vkey = value.getVkey() == null ? "" : new String(value.getVkey());
                String skey = value.getSkey() == null ? "" : new String(value.getSkey());
                array.put(key.getUin(), new LoginUserSig(value.getA2(), null, null, vkey, skey, value.getOpenid(), value.getOpenkey(), value.getStSig(), value.getStKey()));
            }
        }
        return array;
    }

    /**
     * Login type values stored in AccountInfo. isLoginedByType treats LOGIN_AUTO as a bit mask,
     * and the fields are static but not final.
     */
    public static class QzoneLoginType {
        public static int LOGIN_AUTO = 2;
        public static int LOGIN_REQUIRE_PASSWORD = 1;
        public static int LOGIN_WITH_PASSWORD = 0;

        public QzoneLoginType() {
            Zygote.class.getName();
        }
    }
}
