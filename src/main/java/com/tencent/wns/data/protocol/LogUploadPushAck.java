/*
 * One-way acknowledgement sent as "wns.logupload": no response is expected, and both result hooks
 * do nothing.
 */
package com.tencent.wns.data.protocol;

import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadRsp;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.util.WupTool;

public class LogUploadPushAck extends Request {
    int time = 0;
    int status = 0;

    public LogUploadPushAck(long uin, int time, int status) {
        super(uin);
        setNeedResponse(false);
        setCommand("wns.logupload");
        this.time = time;
        this.status = status;
    }

    @Override
    void requestSuccess(QmfDownstream downstream) {
    }

    @Override
    void requestFailed(int errCode, String errMsg) {
    }

    @Override
    byte[] getBusiData() {
        // The body carries the clock time in whole seconds, read at encoding time, and status 0.
        return WupTool.encodeWup(new WnsCmdLogUploadRsp((int) (System.currentTimeMillis() / 1000), 0));
    }
}
