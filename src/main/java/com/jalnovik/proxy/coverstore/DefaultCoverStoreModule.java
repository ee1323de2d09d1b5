/*
 * Provides a cover store module whose UI and service objects are empty anonymous implementations,
 * built with each module instance. The getters return those same objects on every call, the name
 * is fixed and the version is 0.
 */
package com.jalnovik.proxy.coverstore;

import com.syteria.module.Module;

import dalvik.system.Zygote;

/**
 * Description: 封面商城默认Module
 * 
 */
public class DefaultCoverStoreModule extends Module<ICoverStoreUI, ICoverStoreService> {

    ICoverStoreUI iCoverStoreUI = new ICoverStoreUI() {
        {
            Zygote.class.getName();
        }
    };

    ICoverStoreService iCoverStoreService = new ICoverStoreService() {
        {
            Zygote.class.getName();
        }
    };

    public DefaultCoverStoreModule() {
        Zygote.class.getName();
    }

    @Override
    public String getName() {
        return "DefaultCoverStoreModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public ICoverStoreUI getUiInterface() {
        return iCoverStoreUI;
    }

    @Override
    public ICoverStoreService getServiceInterface() {
        return iCoverStoreService;
    }
}
