/*
 * Binds the cover UI and service interfaces to a module. getModuleClassName gives that module's
 * fully qualified class name as plain text, and getDefaultModule builds a new DefaultModule on
 * every call.
 */
package com.jalnovik.proxy.cover;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

/**
 * Description: QZone封面Proxy类
 * 
 */
public class CoverProxy extends Proxy<ICoverUI, ICoverService> {
    /**
     * Shared proxy instance, created once when the class loads.
     */
    public static final CoverProxy instance = new CoverProxy();

    public CoverProxy() {
        Zygote.class.getName();
    }

    @Override
    public String getModuleClassName() {
        return "com.jalnovik.module.cover.CoverModule";
    }

    @Override
    public Module<ICoverUI, ICoverService> getDefaultModule() {
        return new DefaultModule();
    }
}
