/*
 * Carries one int error code, 0 until set, as the result a WtBaseTask passes to its listeners.
 */
package com.tencent.wns.wtlogin;

import dalvik.system.Zygote;

/**
 * wtlogin本地库返回器基类
 * 
 */
public class WtBaseResult {
    private int errCode;

    public WtBaseResult() {
        Zygote.class.getName();
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

}
