package com.tencent.wns.data.push;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

/**
 * Handler of one kind of downstream push.
 */
public interface IPush {
    boolean handlePush(QmfDownstream content);

    void handlePushAsync(QmfDownstream content, HandlePushCallback callback);
}
