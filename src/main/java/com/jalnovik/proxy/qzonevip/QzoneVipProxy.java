/*
 * Binds the VIP pair to a module class name given as a string, and to a factory that builds a
 * fresh DefaultQzoneVipModule on each call. INSTANCE is one shared proxy created when the class
 * loads.
 */
package com.jalnovik.proxy.qzonevip;

import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class QzoneVipProxy extends Proxy<IQzoneVipUI, IQzoneVipService> {
    public static final QzoneVipProxy INSTANCE = new QzoneVipProxy();

    public QzoneVipProxy() {
        Zygote.class.getName();
    }

    public com.syteria.module.Module<IQzoneVipUI, IQzoneVipService> getDefaultModule() {
        return new DefaultQzoneVipModule();
    }

    public String getModuleClassName() {
        return "com.jalnovik.module.qzonevip.QzoneVipModule";
    }
}
