/*
 * Proxy for the QQ share module: it names the module class by its fully qualified name and
 * supplies DefaultModule as the default. instance is one shared proxy, created when the class
 * loads.
 */
package com.jalnovik.proxy.sharetoqq;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class ShareToQQProxy extends Proxy<IShareToQQUI, IShareToQQService> {
    public static final ShareToQQProxy instance = new ShareToQQProxy();

    public ShareToQQProxy() {
        Zygote.class.getName();
    }

    @Override
    public String getModuleClassName() {
        return "com.jalnovik.module.sharetoqq.ShareToQQModule";
    }

    @Override
    public Module<IShareToQQUI, IShareToQQService> getDefaultModule() {
        // Each call builds a new DefaultModule rather than reusing one.
        return new DefaultModule();
    }
}
