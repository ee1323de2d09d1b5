/*
 * WeChat share service: an availability check for a context, plus share calls that take a bundle,
 * a callback, or a file path with an int.
 */
package com.jalnovik.proxy.sharetowechat;

import android.content.Context;
import android.os.Bundle;

public abstract interface IShareToWechatService {
    public abstract boolean isAvailable(Context context);

    public abstract void shareWithBundle(Context context, Bundle bundle);

    public abstract void shareWithCallback(IWXShareCallback callback);

    public abstract void shareWithParams(Context context, String filePath, int paramInt);
}
