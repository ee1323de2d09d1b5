/*
 * Binds the cover store UI and service interfaces to a module. getModuleClassName names that
 * module by its fully qualified class name as text, and getDefaultModule builds a fresh
 * DefaultCoverStoreModule on each call.
 */
package com.jalnovik.proxy.coverstore;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

/**
 * Description: 封面商城Proxy类
 * 
 */
public class CoverStoreProxy extends Proxy<ICoverStoreUI, ICoverStoreService> {
    /**
     * Shared proxy instance, created once when the class loads.
     */
    public static final CoverStoreProxy instance = new CoverStoreProxy();

    private static final String TAG = "CoverStoreProxy";

    public CoverStoreProxy() {
        Zygote.class.getName();
    }

    @Override
    public String getModuleClassName() {
        return "com.jalnovik.module.coverstore.CoverStoreModule";
    }

    @Override
    public Module<ICoverStoreUI, ICoverStoreService> getDefaultModule() {
        return new DefaultCoverStoreModule();
    }
}
