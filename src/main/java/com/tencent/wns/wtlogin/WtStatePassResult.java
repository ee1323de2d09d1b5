package com.tencent.wns.wtlogin;

import com.tencent.wns.ipc.RemoteData;

/**
 * Result of a 2D-code (state pass) step.
 */
public class WtStatePassResult extends WtBaseResult {

    private final RemoteData.StatePassResult result = new RemoteData.StatePassResult();
    private long time;
    private byte[][] data;

    @Override
    public void setErrCode(int errCode) {
        super.setErrCode(errCode);
        result.setResultCode(errCode);
    }

    public void setAction(int action) {
        result.setAction(action);
    }

    public void setUserAccount(String account) {
        result.setUserAccount(account);
    }

    public void setAppName(byte[] appName) {
        result.setAppName(appName);
    }

    public void setErrMsg(byte[] errMsg) {
        result.setErrMsg(errMsg);
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setData(byte[][] data) {
        this.data = data;
    }

    public RemoteData.StatePassResult toStatePassResult() {
        return result;
    }

    @Override
    public String toString() {
        return "WtStatePassResult[" + getErrCode() + ", time=" + time + ", tips=" + (data == null ? 0 : data.length) + "]";
    }
}
