package com.jalnovik.proxy.sharetowechat;

import android.content.Context;
import android.os.Bundle;

/**
 * Share entry points exposed by the WeChat share module.
 */
public abstract interface IShareToWechatService {
    public abstract boolean isAvailable(Context paramContext);

    public abstract void shareWithBundle(Context paramContext, Bundle paramBundle);

    public abstract void shareWithCallback(IWXShareCallback paramIWXShareCallback);

    public abstract void shareWithParams(Context paramContext, String paramString, int paramInt);
}
