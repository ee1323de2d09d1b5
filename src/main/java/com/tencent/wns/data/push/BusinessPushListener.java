package com.tencent.wns.data.push;

import com.tencent.wns.jce.PUSHAPI.STMsg;

import java.util.List;

/**
 * Receives the new business pushes of a uin; true when they were taken (the server is then acked).
 */
public interface BusinessPushListener {
    boolean notifyListener(long uin, List<STMsg> msgs, byte src);
}
