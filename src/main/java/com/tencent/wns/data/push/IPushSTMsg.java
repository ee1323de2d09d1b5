package com.tencent.wns.data.push;

import com.tencent.wns.jce.PUSHAPI.STMsg;

/**
 * Handler of the pushed messages of one tag.
 */
public interface IPushSTMsg {
    boolean handleSTMsg(STMsg msg, Long uin);

    void handleSTMsgAsync(STMsg msg, Long uin, HandlePushSTMsgCallback callback);
}
