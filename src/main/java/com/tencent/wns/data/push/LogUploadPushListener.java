package com.tencent.wns.data.push;

import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;

/**
 * Receives the server's requests to upload the logs of a uin.
 */
public interface LogUploadPushListener {
    void notifyListener(long uin, WnsCmdLogUploadReq req);
}
