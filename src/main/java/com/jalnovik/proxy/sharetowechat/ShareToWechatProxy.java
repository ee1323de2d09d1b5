/*
 * Proxy for the WeChat share module: it names the module class by its fully qualified name and
 * supplies DefaultModule as the default. instance is one shared proxy, created when the class
 * loads.
 */
package com.jalnovik.proxy.sharetowechat;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class ShareToWechatProxy extends Proxy<IShareToWechatUI, IShareToWechatService> {
    public static final ShareToWechatProxy instance = new ShareToWechatProxy();

    public ShareToWechatProxy() {
        Zygote.class.getName();
    }

    @Override
    public String getModuleClassName() {
        return "com.jalnovik.module.sharetowechat.ShareToWechatModule";
    }

    @Override
    public Module<IShareToWechatUI, IShareToWechatService> getDefaultModule() {
        // A fresh DefaultModule is built on every call, not cached.
        return new DefaultModule();
    }
}
