/*
 * Proxy for the global event module, with a shared instance g created at class initialization. It
 * names the module through a class reference and builds a new DefaultModule on every
 * getDefaultModule call.
 */
package com.jalnovik.proxy.globalevent;

import com.syteria.module.Module;
import com.syteria.module.Proxy;
import com.jalnovik.module.globalevent.GlobalEventModule;

import dalvik.system.Zygote;

public class GlobalEventProxy extends Proxy<IGlobalEventUI, IGlobalEventService> {
    public static final GlobalEventProxy g;

    public GlobalEventProxy() {
        Zygote.class.getName();
    }

    public String getModuleClassName() {
        return GlobalEventModule.class.getName();
    }

    public Module<IGlobalEventUI, IGlobalEventService> getDefaultModule() {
        return new DefaultModule();
    }

    static {
        g = new GlobalEventProxy();
    }
}
