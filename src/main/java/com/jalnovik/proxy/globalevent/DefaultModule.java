/*
 * Provides a global event module whose UI and service interfaces are empty anonymous
 * implementations, created once in the constructor and returned by the getters. getName reports
 * "DefaultModule" and getVersion reports 0.
 */
package com.jalnovik.proxy.globalevent;

import com.syteria.module.Module;

import dalvik.system.Zygote;

public class DefaultModule extends Module<IGlobalEventUI, IGlobalEventService> {
    IGlobalEventUI iUi;
    IGlobalEventService iService;

    public DefaultModule() {
        Zygote.class.getName();
        this.iUi = new IGlobalEventUI() {
            {
                Zygote.class.getName();
            }
        };
        this.iService = new IGlobalEventService() {
            {
                Zygote.class.getName();
            }
        };
    }

    public IGlobalEventUI getUiInterface() {
        return this.iUi;
    }

    public IGlobalEventService getServiceInterface() {
        return this.iService;
    }

    public String getName() {
        return "DefaultModule";
    }

    public int getVersion() {
        return 0;
    }
}
