/*
 * Declares the login operations a caller can invoke: signing in by ticket, password, verify code,
 * OAuth token or a stored account, reading the current login status, and logging out one account,
 * every account, or every account but one.
 */
package com.jalnovik.component.wns.login;

import com.jalnovik.component.business.global.QZoneServiceCallback;

public interface LoginAgent {
    boolean syncQQAccount(String account, boolean flag);

    LoginManager.LoginStatus getCurrentLoginStatus();

    /**
     * Every login method below returns void, so the shown signatures give no result to the caller
     * directly.
     */
    void setLoginListener(LoginListener loginListener);

    void setMaxErrorLoginTimes(int maxStepEventTimeOut);

    void login(String uid, byte[] ticket, boolean Persistence);

    void loginTemp(String uid, byte[] ticket, boolean Persistence);

    void login(String uid, String psw, boolean Persistence);

    void loginWithVerifyCode(String code, String verifyImage);

    void refreshVerifyCode(String uid);

    void qqOauthLogin(String openid, String accessToken, long expires);

    void fastLogin(String uid);

    void logout(QZoneServiceCallback serviceCallback, String uid, boolean deletePsw);

    void logoutAll();

    void logoutAllExcept(String uin);

    boolean isLoginedByType(long type);

    void setGusetMode(boolean on);
}
