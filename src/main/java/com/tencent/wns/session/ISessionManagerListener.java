package com.tencent.wns.session;

import com.tencent.wns.data.protocol.Request;

/**
 * What the session manager reports to the service.
 */
public interface ISessionManagerListener {
    void onSessionStateChanged(int oldState, int newState);

    void onB2LoginResult(long uin, int ret);

    void onPushRegisterResult(long uin, int ret, Request request);

    void onHeartBeatResult(long uin, int ret, byte scene);

    void onError(int code, String msg);
}
