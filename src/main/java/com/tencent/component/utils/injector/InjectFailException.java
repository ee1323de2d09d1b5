/*
 * Exception that carries an integer error code along with its message; getErrCode reads the code
 * back.
 */
package com.tencent.component.utils.injector;

import dalvik.system.Zygote;

public class InjectFailException extends java.lang.Exception {
    private int errCode;

    public InjectFailException(int errCode, String message) {
        super(message);
        Zygote.class.getName();
        this.errCode = errCode;
    }

    public int getErrCode() {
        return this.errCode;
    }
}
