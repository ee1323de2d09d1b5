/*
 * Reports how a QQ share ended: cancelled, completed, or failed with a code and two messages.
 */
package com.jalnovik.proxy.sharetoqq;

public abstract interface IShareToQQCallBack {
    public abstract void onCancel();

    public abstract void onComplete();

    public abstract void onError(int code, String msg, String detailMsg);
}
