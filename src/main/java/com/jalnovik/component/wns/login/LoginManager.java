/*
 * Keeps the process-wide login state through a lazily created singleton. It builds a LoginRequest
 * for each kind of login, hands it to a LoginAgent, and as that agent's LoginListener routes the
 * success, failure, verify-code and logout callbacks back to the request. Only one request is
 * tracked at a time: it is stored before the agent starts work and cleared once the outcome is
 * known. The logged-in user is held in mCurrentUser and also indexed by account and by uin in two
 * small maps, which serve lookup and state restore. Observers of the "login" Observable get
 * integer codes at each stage, and ticket, signature and history queries go to the history agent.
 */
package com.jalnovik.component.wns.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.jalnovik.QzoneGameHelper;
import com.jalnovik.app.EventConstant;
import com.jalnovik.app.QZoneApplication;
import com.jalnovik.app.internal.Ticket;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.wns.account.LoginUserSig;
import com.jalnovik.component.wns.account.QZoneUserService;
import com.jalnovik.component.wns.account.QzoneUser;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.data.Convert;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ThreadUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.event.Observable;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.RemoteCallback;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LoginManager extends Observable
  implements LoginListener, LoginStateManageable,IObserver.post
{
  /**
   * Bundle key for the saved users list; the save and restore methods write the same text
   * directly, so a change must be made in all three places.
   */
  private static final String KEY_RESTORE_SESSIONS = "restore_sessions";
  private LoginHistoryManageAgent currentLoginHistoryAgent;
  /**
   * The one request that agent callbacks are forwarded to; it is read and written only through the
   * synchronized accessors below.
   */
  private LoginRequest currentRequest;
  /**
   * When false, handleLoginFailed leaves currentRequest in place, so later agent callbacks still
   * reach the failed request; handleLoginSuccess clears it regardless of this flag.
   */
  private boolean canClearRequest = true;

  /**
   * Created on first use by getLoginAgent, which also registers this manager as the agent's
   * listener.
   */
  private LoginAgent mLoginAgent = null;
  private QZoneUserService userService;

  /**
   * Null means nobody is logged in: getUin then returns 0, isLogined returns false, and
   * getNickName and getAccount return "".
   */
  private QzoneUser mCurrentUser;
  /**
   * Both maps point at the same QzoneUser objects and are kept in step by addUserToMap; lookups
   * try the account first and fall back to the uin.
   */
  private LinkedHashMap<String, QzoneUser> usersByAccount;
  private LongSparseArray<QzoneUser> usersByUin;
  /**
   * Passed to syncDyeUserInfo; when that sync finishes, the returned user becomes current through
   * setCurrentUser.
   */
  private QZoneUserService.DyeUserInfoListener mOnDyeUserInfoListener;
  private static final String TAG = "LoginManager";
  private static LoginManager logic = null;

  public static LoginManager getInstance()
  {
    // Double-checked creation: the outer test skips the lock once the instance exists, and the
    // inner test stops two threads that both saw null from each building a manager.
    if (logic == null) {
      synchronized (LoginManager.class)
      {
        if (logic == null) {
          logic = new LoginManager();
        }
      }
    }
    return logic;
  }

  private LoginManager()
  {
    super("login");
    Zygote.class.getName();

    this.userService = QZoneUserService.getInstance();
    // Both indexes start with capacity 2, since typically only one or two users are cached.
    this.usersByAccount = new LinkedHashMap(2);
    this.usersByUin = new LongSparseArray(2);

    this.mOnDyeUserInfoListener = new QZoneUserService.DyeUserInfoListener()
    {
      {
        Zygote.class.getName();
      }

        @Override
      public void onDyeUserInfoFinish(QzoneUser user)
      {
        if (QZLog.isDebug()) {
          QZLog.d("LoginManager", "setCurrentUser may from QzoneUserService!");
        }
        setCurrentUser(user);
      }
    };
      // Subscribes only to event 1 from the user service; onEventPostThread uses it to refresh the
      // current user.
      EventCenter.getInstance().addObserver(this, new EventSource(EventConstant.UserService.userServiceClassName, this.userService), new int[]{1});
  }

  private LoginAgent getLoginAgent()
  {
    // Binds to the WnsLoginAgent singleton once, so setLoginListener runs a single time and every
    // agent callback lands in this manager.
    if (this.mLoginAgent == null) {
      this.mLoginAgent = WnsLoginAgent.getInstance();
      this.mLoginAgent.setLoginListener(this);
    }

    return this.mLoginAgent;
  }

  private LoginHistoryManageAgent getCurrentLoginHistoryAgent()
  {
    // The same WnsLoginAgent singleton, seen through its history interface; no listener is
    // registered on this path.
    if (this.currentLoginHistoryAgent == null) {
      this.currentLoginHistoryAgent = WnsLoginAgent.getInstance();
    }
    return this.currentLoginHistoryAgent;
  }

  public void fastlogin(QZoneServiceCallback callback, String account)
  {
    if (QZLog.isDebug()) {
      QZLog.d("LoginManager", "[qzgame_open_speed] fastlogin account=" + account);
    }

    // With no account given, the last login user is used only if it allows auto login. Otherwise
    // the callback gets a QZoneResult built with 1000006 and return code -57, and no request is
    // created. For example, fastlogin(cb, null) with no stored user calls cb once and leaves
    // currentRequest untouched.
    if (account == null)
    {
      QzoneUser lastLoginUser = getLastLoginUser();
      if ((lastLoginUser != null) && (lastLoginUser.isAutoLogin()))
        account = lastLoginUser.getAccount();
      else {
        if (callback != null) {
          QZoneResult result = new QZoneResult(1000006);
          result.setReturnCode(-57);
          callback.onResult(result);
        }
        return;
      }
    }

    // Defaults to AUTO_LOGIN; in game mode the request becomes an OAuth login whose password is
    // the stored access token.
    LoginRequest.LoginType loginType = LoginRequest.LoginType.AUTO_LOGIN;

    if (QzoneGameHelper.isGameEnabled()) {
      loginType = LoginRequest.LoginType.MOBILEQQ_OAUTH_LOGIN;
    }
    if (QZLog.isDebug()) {
      QZLog.d("LoginManager", "[qzgame_open_speed] fastlogin loginType=" + loginType + ",account=" + account + ",is main thread=" + ThreadUtils.isMainThread());
    }
    final LoginRequest loginRequest = new LoginRequest(callback, loginType, account);

    // Game path: the token is read on a named handler thread, then the second step fills in the
    // request and calls login on the main thread. So login starts asynchronously, after fastlogin
    // has returned.
    if (QzoneGameHelper.isGameEnabled())
    {
      // The anonymous action needs an effectively final copy, because account may have been
      // reassigned above.
      final String accountReadOnly = account;
      HdAsync.with(this).then(new HdAsyncAction(HandlerThreadFactory.getHandlerThreadLooper("Qzone_Normal_HandlerThread"))
      {
        {
          Zygote.class.getName();
        }

          @Override
        public HdAsyncResult call(Object input)
        {
          A2Ticket ticket = new A2Ticket();
          String accessToken = QzoneGameHelper.getAccessToken(accountReadOnly);
          // A missing token stores a null openkey. If converting the openkey throws in the next
          // step, the error is logged and the request is sent with a null password.
          ticket.setOpenkey(accessToken != null ? accessToken.getBytes() : null);
          QzoneOauthTicketInfo info = new QzoneOauthTicketInfo();
          info.setA2Ticket(ticket);
          info.setExpireTime(QzoneGameHelper.getAccessTokenExpireTime(accountReadOnly));
          return doNext(true, info);
        }
      }).then(new HdAsyncAction(Looper.getMainLooper())
      {
        {
          Zygote.class.getName();
        }

          @Override
        public HdAsyncResult call(Object input)
        {
          // Logs in only when the first step passed a QzoneOauthTicketInfo; otherwise the chain
          // stops with doNext(false) and this path never calls the callback.
          if ((input != null) && ((input instanceof QzoneOauthTicketInfo)))
          {
            QzoneOauthTicketInfo info = (QzoneOauthTicketInfo)input;
            String accessToken = null;
            try {
              accessToken = Convert.bytesToASCIIString(info.getA2Ticket().getOpenkey());
            } catch (Exception e) {
              QZLog.e("LoginManager", "[qzgame_open_speed] get accessToken error.", e);
            }
            if (QZLog.isDebug()) {
              QZLog.d("LoginManager", "[qzgame_open_speed] fastlogin accessToken=" + (accessToken != null ? "***" : null));
            }
            long expireTime = info.getExpireTime();
            loginRequest.setPassword(accessToken);
            loginRequest.setExpireTime(expireTime);
            LoginManager.this.login(loginRequest);
            return doNext(true);
          }
          return doNext(false);
        }
      }).call();
    }
    else
    {
      login(loginRequest);
    }
  }

  /**
   * Records LOGIN_AUTO as the account's login type in history before the request starts.
   */
  public void pwdlogin(QZoneServiceCallback callback, String account, String password)
  {
    LoginRequest request = new LoginRequest(callback, LoginRequest.LoginType.PWD_LOGIN, account);
    request.setPassword(password);
    setLoginType(account, WnsLoginAgent.QzoneLoginType.LOGIN_AUTO);
    login(request);
  }

  public void pwdlogin(QZoneServiceCallback callback, String account, byte[] pwdA1) {
    // The credential here is pre-derived A1 bytes rather than password text, and the request type
    // is MOBILE_QQ_FAST_LOGIN.
    LoginRequest request = new LoginRequest(callback, LoginRequest.LoginType.MOBILE_QQ_FAST_LOGIN, account);
    request.setPwdA1(pwdA1);
    setLoginType(account, WnsLoginAgent.QzoneLoginType.LOGIN_AUTO);
    login(request);
  }

  public void pwdlogin(QZoneServiceCallback callback, String openId, String accessToken, long expireTime)
  {
    if (QZLog.isDebug()) {
      QZLog.i("LoginManager", "QQ互联登录 pwdlogin openid=" + openId + ",accessToken=" + (accessToken != null ? "***" : null) + ",expireTime=" + expireTime);
    }
    // The openId takes the place of the account for this request and for the history entry.
    LoginRequest request = new LoginRequest(callback, LoginRequest.LoginType.MOBILEQQ_OAUTH_LOGIN, openId);
    request.setPassword(accessToken);
    request.setExpireTime(expireTime);
    setLoginType(openId, WnsLoginAgent.QzoneLoginType.LOGIN_AUTO);
    login(request);
  }

  /**
   * Unlike the other overloads, the caller chooses the type, the request is marked as a guest with
   * auto login off, and the history login type is left unchanged.
   */
  public void pwdloginFromQQ(QZoneServiceCallback callback, String account, byte[] pwdA1, LoginRequest.LoginType type) {
    LoginRequest request = new LoginRequest(callback, type, account);
    request.setPwdA1(pwdA1);
    request.setAutoLogin(false);
    request.setGuest(true);
    login(request);
  }

  /**
   * A null request does nothing except log timing. The agent is attached and the request made
   * current before startLogin, so callbacks fired during that call find it. Observers get code 1
   * with the account only when the request has a type.
   */
  public void login(LoginRequest request) {
    long startTime = System.currentTimeMillis();
    if (QZLog.isDebug()) {
      QZLog.i("LoginManager", "starttime LoginManager.login() -Start:" + request);
    }
    if (request != null) {
      request.setLoginAgent(getLoginAgent());
      setCurrentRequest(request);

      if (request.getLoginType() != null) {
        notify(1, request.getAccount());
        WnsLoginAgent.getInstance().setCurrentLoginType(request.getLoginType());
      }

      request.startLogin();
    }
    if (QZLog.isDebug()) {
      QZLog.i("LoginManager", "starttime Login--LoginManager login()-End >>:" + (System.currentTimeMillis() - startTime));
    }
  }

    @Override
    public void onEventPostThread(Event event) {
        if (event.source.getSender() == this.userService)
        {
            switch (event.what)
            {
                case 1:

                    Object[] params = (Object[])event.params;

                    QzoneUser updatedUser = (QzoneUser)params[0];
                    if ((updatedUser != null) && (updatedUser.getUin() == getUin()))
                    {
                        QZLog.d(TAG, "UserService.EVENT_USER_INFO_CHANGED updateUser:" + updatedUser);
                        updateCurrentUser(updatedUser);
                    }
                    break;
            }
        }
    }
    /**
     * Synchronized so that callback threads and callers see one consistent request reference.
     */
    private synchronized LoginRequest getCurrentRequest()
  {
    return this.currentRequest;
  }

  private synchronized void setCurrentRequest(LoginRequest request) {
    this.currentRequest = request;
  }

  private synchronized void clearCurrentRequest() {
    this.currentRequest = null;
  }

  /**
   * Only affects the failure path in handleLoginFailed.
   */
  public void setCanClearRequest(boolean canClearRequest)
  {
    this.canClearRequest = canClearRequest;
  }

  private synchronized boolean hasLoginRequest() {
    return this.currentRequest != null;
  }

  @Override
  public void handleLoginSuccess(QzoneUser user) {
    LoginRequest request = getCurrentRequest();
    // Runs even without a request, so the manager's state follows the agent's login either way;
    // user must be non-null because its uin is read.
    createUserIfNeededAfterLoginSuccess(request, user);
    if (request != null) {
      this.userService.syncDyeUserInfo(user, this.mOnDyeUserInfoListener);
      QZLog.d("starttime", "Login--LoginManager handleLoginSuccess()-Start:");
      request.handleLoginSuccess(user);
    } else {
      QZLog.e("LoginManager", "handleLoginSuccess,loginRequest is null!");
    }
    notify(2, user);
    clearCurrentRequest();
  }

  /**
   * Both branches make the given user current, but only a new user enters the maps. If a map entry
   * already exists, it keeps the older object, so the map and mCurrentUser can hold different
   * objects for the same uin.
   */
  private void createUserIfNeededAfterLoginSuccess(LoginRequest request, QzoneUser user) {
    if (QZLog.isDebug()) {
      QZLog.i("LoginManager", "Login Success,create current user,req:" + (request != null ? request.getAccount() : null) + ",loginUser:" + user);
    }
    QzoneUser userFromMap = getUserFromMap(user.getUin(), user.getAccount());
    if (userFromMap == null) {
      QZLog.d("LoginManager", "login succ.new Session:" + user);
      addUserToMap(user.getUin(), user.getAccount(), user);
      this.mCurrentUser = user;
    } else {
      QZLog.d("LoginManager", "exist session,exist user:" + userFromMap);
      this.mCurrentUser = user;
    }
  }

  @Override
  public void handleLoginFailed(int errorCode, String errorMessage) {
    LoginRequest request = getCurrentRequest();
    if (request == null) {
      QZLog.e("LoginManager", "handleLoginFailed,loginRequest is null!");
    } else {
      request.handleLoginFailed(errorCode, errorMessage);
      // Codes 1, 270 and 272 switch the account's history login type to LOGIN_WITH_PASSWORD; the
      // switch has no default, so other codes leave the history unchanged.
      switch (errorCode) {
      case 1:
      case 270:
      case 272:
        setLoginType(request.getAccount(), WnsLoginAgent.QzoneLoginType.LOGIN_WITH_PASSWORD);
      }

      LoginRequest.LoginType loginType = request.getLoginType();

      // When an AUTO or FAST login fails for lack of network, the last stored user is made current
      // again and synced, and observers get code 5 with that user and the error code.
      // setCurrentUser ignores a null user.
      if ((LoginRequest.isLoginFailedByNetworkDisable(errorCode)) && ((loginType == LoginRequest.LoginType.AUTO_LOGIN) || (loginType == LoginRequest.LoginType.FAST_LOGIN)))
      {
        QzoneUser lastLoginUser = getLastLoginUser();
        QZLog.i("LoginManager", "因为网络导致的自动登录失败发送广播出去 login failed ,restore lastloginUser info:" + lastLoginUser);
        setCurrentUser(lastLoginUser);
        userService.syncDyeUserInfo(lastLoginUser, this.mOnDyeUserInfoListener);

        notify(5, lastLoginUser, Integer.valueOf(errorCode));
      }
      if (this.canClearRequest)
        clearCurrentRequest();
    }
  }

  @Override
  public void onNeedVerifyCode(byte[] verifyCode, String message)
  {
    LoginRequest request = getCurrentRequest();
    if (request != null)
      request.onNeedVerifyCode(verifyCode, message);
    else
      QZLog.e("LoginManager", "onNeedVerifyCode but loginRequest is null!");
  }

  @Override
  public void onLogoutFinish(int resultCode)
  {
    // Clears the current user whatever resultCode is, then notifies code 4; the user maps keep
    // their entries.
    this.mCurrentUser = null;
    notify(4);
  }

  public void loginWithVerifyCode(LoginRequest request, String account, String verifyCode)
  {
    // The request is made current before the agent is asked, so the callbacks that follow are
    // routed to it.
    setCurrentRequest(request);
    getLoginAgent().loginWithVerifyCode(account, verifyCode);
  }

  public void logout(QZoneServiceCallback callback, boolean clearData) {
    // Observers get code 3 before the agent is called. The account is read while the user is still
    // current; the user is cleared only later, in onLogoutFinish. With nobody logged in, the
    // account passed is "".
    notify(3);
    String account = getAccount();
    QZLog.i("LoginManager", "logout account=" + account);
    getLoginAgent().logout(callback, account, clearData);
  }

  public void refreshVerifyCode(LoginRequest request, String account)
  {
    setCurrentRequest(request);
    getLoginAgent().refreshVerifyCode(account);
  }

  /**
   * The status comes from the agent, whereas isLogined checks for a non-zero uin, so the two
   * answers come from different state.
   */
  public boolean isLogining() {
    return getCurrentLoginStatus() == LoginStatus.LOGGING;
  }

  public LoginStatus getCurrentLoginStatus() {
    return getLoginAgent().getCurrentLoginStatus();
  }

  public boolean isLogined() {
    return getUin() != 0L;
  }

  public void setLoginType(int loginType)
  {
    getCurrentLoginHistoryAgent().setLoginType(loginType);
  }

  public void setLoginType(String account, int loginType)
  {
    getCurrentLoginHistoryAgent().setLoginType(account, loginType);
  }

  public LoginUserSig getUserSig(QzoneUser user)
  {
    return getCurrentLoginHistoryAgent().getUserSig(user);
  }

  public LoginUserSig getUserSig() {
    return getCurrentLoginHistoryAgent().getUserSig(getCurrentLoginUser());
  }

  public String getSid() {
    return getCurrentLoginHistoryAgent().getSid(getCurrentLoginUser());
  }

  public String getSkey() {
    return getCurrentLoginHistoryAgent().getSkey(getCurrentLoginUser());
  }

  public Ticket getTicketWithAccount(String account)
  {
    return getCurrentLoginHistoryAgent().getTicketWithAccount(account);
  }

  public LoginUserSig getLastUserSig() {
    return getCurrentLoginHistoryAgent().getUserSig(getLastLoginUser());
  }

  public LongSparseArray<LoginUserSig> getUserSigList() {
    return getCurrentLoginHistoryAgent().getUserSigList();
  }

  public QzoneUser getLastLoginUser() {
    return getCurrentLoginHistoryAgent().getLastLoginUser();
  }

  public List<QzoneUser> getUserList() {
    return getCurrentLoginHistoryAgent().getUserList();
  }

  public void removeUser() {
    // Requires a stored last login user; with none, getAccount is called on null and throws
    // NullPointerException.
    removeUser(getLastLoginUser().getAccount());
  }

  public void removeUser(String account) {
    getCurrentLoginHistoryAgent().removeUser(account);
  }

  public void refreshUserSigInfo(RemoteCallback.AuthCallback callback) {
    getCurrentLoginHistoryAgent().refreshUserSigInfo(getCurrentLoginUser(), callback);
  }

  public synchronized QzoneUser getCurrentLoginUser() {
    return this.mCurrentUser;
  }

  public void clearUserInfo(String account)
  {
    getCurrentLoginHistoryAgent().clearUserInfo(account);
  }

  /**
   * Reuses a cached user when there is one; otherwise builds one whose second constructor argument
   * is the uin as text, with the account set. The new user is not added to the maps here.
   */
  private QzoneUser getUserForRestore(long uin, String account)
  {
    QzoneUser user = getUserFromMap(uin, account);
    if (user == null) {
      if (QZLog.isDebug()) {
        QZLog.i("LoginManager", "getSessionForRestore [uin:" + uin + ",account:" + account + "]");
      }
      user = new QzoneUser(uin, String.valueOf(uin));
      user.setAccount(account);
    }
    return user;
  }

  /**
   * put replaces any earlier entry for the same account or uin, so each key holds one user;
   * re-keying an account to a new uin leaves the old uin entry behind.
   */
  private void addUserToMap(long uin, String account, QzoneUser user) {
    if (QZLog.isDebug())
      QZLog.i("LoginManager", "addUserToMap uin=" + uin + ",account=" + account + ",session=" + user);
    this.usersByAccount.put(account, user);
    this.usersByUin.put(uin, user);
  }

  /**
   * The account lookup wins: if account "a" maps to user X and uin 5 maps to user Y,
   * getUserFromMap(5, "a") returns X.
   */
  private QzoneUser getUserFromMap(long uin, String account) {
    QzoneUser user = this.usersByAccount.get(account);
    if (user == null) {
      user = this.usersByUin.get(uin);
    }
    return user;
  }

  /**
   * Caches the restored user, starts fastlogin, then sets the user as current right away without
   * waiting for the login result, and reports the uin to eventNotifier. The asserts only run when
   * assertions are enabled; a non-numeric uin makes parseLong throw NumberFormatException.
   */
  public void fastRestoreUser(String launcherUin, String launcherAccount, String source, QZoneServiceCallback callback) {
    assert (launcherUin != null);
    assert (launcherAccount != null);
    long currentUin = getUin();
    LoginStatus loginStatus = getCurrentLoginStatus();
    // Launcher uin "12345" with current uin 12345 returns here. With nobody logged in, getUin is 0
    // and isLogined is false, so the restore goes ahead.
    if ((launcherUin.equals(String.valueOf(currentUin))) && (getInstance().isLogined())) return;

    long uin = Long.parseLong(launcherUin);
    QzoneUser user = getUserForRestore(uin, launcherAccount);
    addUserToMap(uin, launcherAccount, user);
    QZLog.i("LoginManager", "fastRestoreUser from " + source + "[launcherUin:" + launcherUin + ",launcherAccount:" + launcherAccount + ",currentUin:" + currentUin + ",loginStatus:" + loginStatus + "]");

    fastlogin(callback, launcherAccount);
    // Assigned after fastlogin returns, so it replaces any current user set by a callback during
    // that call.
    this.mCurrentUser = user;
    QZoneApplication.eventNotifier.onLogin(uin);
  }

  public boolean forceRestoreLastUser(Context context, QZoneServiceCallback callback) {
    QzoneUser lastLoginUser = getLastLoginUser();
    QZLog.i("LoginManager", "try forceRestoreLastUser " + lastLoginUser);
    // Returns true once a restore has been started, not when the login succeeds; all four
    // conditions must hold.
    if ((lastLoginUser != null) && (lastLoginUser.getUin() > 0L) && (!TextUtils.isEmpty(lastLoginUser.getAccount())) && (lastLoginUser.isAutoLogin()))
    {
      fastRestoreUser(String.valueOf(lastLoginUser.getUin()), lastLoginUser.getAccount(), "forceRestore", callback);
      return true;
    }

    return false;
  }

  public void onSaveInstanceState(Bundle bundle)
  {
    if (bundle != null) {
      // Saves a one-element list holding the current user, which may be null.
      ArrayList users = new ArrayList(1);
      users.add(getCurrentUser());
      bundle.putParcelableArrayList("restore_sessions", new ArrayList(users));
    }
  }

  public void onRestoreInstanceState(Bundle bundle)
  {
    if (bundle != null) {
      ArrayList restoredUsers = null;
      try {
        restoredUsers = bundle.getParcelableArrayList("restore_sessions");
      } catch (Exception e) {
        LogUtil.w("LoginManager", "catched ex", e);
      }
      // Restores only when the account map is empty; both maps are cleared so they stay in step.
      // Null users and users with empty accounts are skipped, and the first valid user becomes
      // current if none is set.
      if ((restoredUsers != null) && (restoredUsers.size() > 0) && (this.usersByAccount.size() == 0)) {
        this.usersByAccount.clear();
        this.usersByUin.clear();
        for (QzoneUser user : (ArrayList<QzoneUser>) restoredUsers)
          if ((user != null) && (!TextUtils.isEmpty(user.getAccount()))) {
            if (this.mCurrentUser == null) {
              this.mCurrentUser = user;
            }
            addUserToMap(user.getUin(), user.getAccount(), user);
          }
      }
    }
  }

  @Override
  public QzoneUser getCurrentUser()
  {
    if (this.mCurrentUser == null) {
      // A missing user is only logged; callers must handle null.
      LogUtil.e("LoginManager", "getCurrentUser null!!");
    }
    return this.mCurrentUser;
  }

  @Override
  public void setCurrentUser(QzoneUser user) {
    if (QZLog.isDebug()) {
      QZLog.d("LoginManager", "will setCurrentUser:" + user);
    }
    // A null user is ignored and the current user kept. Otherwise an unknown user is added to the
    // maps, and the user becomes current in both cases.
    if (user != null)
    {
      if (getUserFromMap(user.getUin(), user.getAccount()) == null) {
        if (QZLog.isDebug()) {
          QZLog.d("LoginManager", "new session");
        }
        addUserToMap(user.getUin(), user.getAccount(), user);
      }
      else if (QZLog.isDebug()) {
        QZLog.d("LoginManager", "exist session,session user:" + getCurrentUser());
      }

      this.mCurrentUser = user;
    }
  }

  /**
   * Same effect as setCurrentUser; the user-service event uses it to swap in the updated copy of
   * the current user.
   */
  public void updateCurrentUser(QzoneUser user)
  {
    if (user != null) {
      QzoneUser userFromMap = getUserFromMap(user.getUin(), user.getAccount());
      if (userFromMap == null)
      {
        if (QZLog.isDebug()) {
          QZLog.d("LoginManager", "updateCurrentUser but session not exist!add it");
        }
        addUserToMap(user.getUin(), user.getAccount(), user);
      }
      this.mCurrentUser = user;
    }
  }

  @Override
  public long getUin()
  {
    // 0 means nobody is logged in, and isLogined relies on this value.
    Long uin = Long.valueOf(0L);
    if (this.mCurrentUser != null) {
      uin = Long.valueOf(this.mCurrentUser.getUin());
    } else {
      LogUtil.e("LoginManager", "not login!,current User Uin:0,pid:" + android.os.Process.myPid());
    }
    return uin.longValue();
  }

  @Override
  public String getNickName()
  {
    return this.mCurrentUser != null ? this.mCurrentUser.getNickName() : "";
  }

  @Override
  public String getAccount()
  {
    return this.mCurrentUser != null ? this.mCurrentUser.getAccount() : "";
  }

  public void tryFastLoginCommon() {
    // Passes no callback, so the result is seen only through observers; like removeUser(), this
    // needs a stored last login user.
    login(new LoginRequest(null, LoginRequest.LoginType.FAST_LOGIN, getLastLoginUser().getAccount()));
  }

  public boolean isLoginedByType() {
    return getLoginAgent().isLoginedByType(getUin());
  }

  public boolean isLastLoginedByType()
  {
    // Reads the last account straight from AccountDB rather than through the history agent;
    // returns true when the LOGIN_AUTO bit is set in its stored type.
    AccountInfo info = AccountDB.lastLoginAccount();
    if ((info != null) && ((info.getLoginType() & WnsLoginAgent.QzoneLoginType.LOGIN_AUTO) > 0)) {
      return true;
    }
    return false;
  }

  public boolean isLoginOrCanFastLogin() {
    // True if the user is logged in or a login is under way; otherwise it depends on whether the
    // last user allows auto login, and is false when there is no last user.
    if ((isLogined()) || (isLogining())) {
      return true;
    }
    QzoneUser lastLoginUser = getLastLoginUser();
    return lastLoginUser == null ? false : lastLoginUser.isAutoLogin();
  }

  /**
   * The states the login agent reports through getCurrentLoginStatus.
   */
  public static enum LoginStatus
  {
    NOT_LOGIN, LOGGING, LOGIN_SUCCESS;

    LoginStatus() {
      Zygote.class.getName();
    }
  }

}
