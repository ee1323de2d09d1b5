/*
 * Binds the scheme UI and service pair to a module class name given as a string, and to a factory
 * that returns a new DefaultSchemeModule on each call. INSTANCE is created when the class loads.
 */
package com.jalnovik.proxy.scheme;

import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class SchemeProxy extends com.syteria.module.Proxy<ISchemeUI, ISchemeService> {
    public static final SchemeProxy INSTANCE = new SchemeProxy();

    public SchemeProxy() {
        Zygote.class.getName();
    }

    public String getModuleClassName() {
        return "com.jalnovik.module.scheme.SchemeModule";
    }

    public com.syteria.module.Module<ISchemeUI, ISchemeService> getDefaultModule() {
        return new DefaultSchemeModule();
    }
}
