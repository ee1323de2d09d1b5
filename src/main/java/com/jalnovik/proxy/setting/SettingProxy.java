/*
 * Binds the setting UI and service pair to a module class name given as a string, and to a factory
 * that returns a new DefaultSettingModule on each call. INSTANCE is one shared proxy created when
 * the class loads.
 */
package com.jalnovik.proxy.setting;

import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class SettingProxy extends com.syteria.module.Proxy<ISettingUI, ISettingService> {
    public static final SettingProxy INSTANCE = new SettingProxy();

    public SettingProxy() {
        Zygote.class.getName();
    }

    public com.syteria.module.Module<ISettingUI, ISettingService> getDefaultModule() {
        return new DefaultSettingModule();
    }

    public String getModuleClassName() {
        return "com.jalnovik.module.setting.SettingModule";
    }
}
