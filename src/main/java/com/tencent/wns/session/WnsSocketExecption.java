/*
 * Checked exception that carries a message and a public integer error code, which defaults to 0.
 */
package com.tencent.wns.session;

public class WnsSocketExecption extends Exception {

    private static final long serialVersionUID = 3453598896276908694L;

    public int errCode = 0;

    public WnsSocketExecption(String msg, int errCode) {
        super(msg);
        this.errCode = errCode;
    }
}
