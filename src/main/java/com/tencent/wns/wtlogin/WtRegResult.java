package com.tencent.wns.wtlogin;

import com.tencent.wns.ipc.RemoteData;

/**
 * Result of a registration step, kept in the form the client receives.
 */
public class WtRegResult extends WtBaseResult {

    private final RemoteData.RegResult reg = new RemoteData.RegResult();

    @Override
    public void setErrCode(int errCode) {
        super.setErrCode(errCode);
        reg.setRetCode(errCode);
    }

    public void setHasError(int hasError) {
        reg.setHasError(hasError);
    }

    public void setType(int type) {
        reg.setType(type);
    }

    public void setAction(int action) {
        reg.setAction(action);
    }

    public void setMsg(String msg) {
        reg.setMsg(msg);
    }

    public void setNextChkTime(int time) {
        reg.setNextChkTime(time);
    }

    public void setTotalTime(int time) {
        reg.setTotalTime(time);
    }

    public void setUin(long uin) {
        reg.setUin(uin);
    }

    public void setSuperSig(byte[] sig) {
        reg.setSuperSig(sig);
    }

    public void setMobile(String mobile) {
        reg.setMobile(mobile);
    }

    public void setUrl(String url) {
        reg.setUrl(url);
    }

    public void setPic(byte[] pic) {
        reg.setPic(pic);
    }

    public RemoteData.RegResult toRegResult() {
        return reg;
    }
}
