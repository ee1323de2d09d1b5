/*
 * Names the plus-union module class and supplies a new DefaultModule on each request for the
 * default. INSTANCE is the shared proxy that PlusUnionConst.Event queries when it loads.
 */
package com.jalnovik.proxy.plusunion;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class PlusUnionProxy extends Proxy<IPlusUnionUI, IPlusUnionService> {
    public static final PlusUnionProxy INSTANCE = new PlusUnionProxy();

    public PlusUnionProxy() {
        Zygote.class.getName();
    }

    @Override
    public Module<IPlusUnionUI, IPlusUnionService> getDefaultModule() {
        return new DefaultModule();
    }

    @Override
    public String getModuleClassName() {
        return "com.jalnovik.module.plusunion.PlusUnionModule";
    }
}
