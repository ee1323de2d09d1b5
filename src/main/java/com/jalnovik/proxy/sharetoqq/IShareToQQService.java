/*
 * QQ share service: an availability check, and two share calls on an activity and bundle that
 * report through IShareToQQCallBack or IUiListener.
 */
package com.jalnovik.proxy.sharetoqq;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

public abstract interface IShareToQQService {
    public abstract boolean isAvailable();

    public abstract void shareWithCallBack(Activity activity, Bundle bundle, IShareToQQCallBack callBack);

    public abstract void shareWithListener(Activity activity, Bundle bundle, IUiListener listener);
}
