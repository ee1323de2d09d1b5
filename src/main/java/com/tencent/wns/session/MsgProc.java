package com.tencent.wns.session;

/**
 * Receiver of the messages posted to a connection's thread.
 */
public interface MsgProc {
    void OnMsgProc(int uMsg, Object buffer, int wParam);
}
