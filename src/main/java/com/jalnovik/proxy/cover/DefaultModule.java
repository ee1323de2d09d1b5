/*
 * Gives the cover proxy a module whose UI, service and view-wrapper objects are empty anonymous
 * implementations, created with each module instance. The two interface getters return those same
 * objects on every call, the name is fixed and the version is 0.
 */
package com.jalnovik.proxy.cover;

import com.syteria.module.Module;
import com.jalnovik.proxy.cover.ui.IQzoneCoverViewWrapper;

import dalvik.system.Zygote;

public class DefaultModule extends Module<ICoverUI, ICoverService> {

    ICoverUI iUi = new ICoverUI() {
        {
            Zygote.class.getName();
        }
    };

    IQzoneCoverViewWrapper iQzoneCoverViewWrapper = new IQzoneCoverViewWrapper() {
        {
            Zygote.class.getName();
        }
    };

    ICoverService iService = new ICoverService() {
        {
            Zygote.class.getName();
        }
    };

    public DefaultModule() {
        Zygote.class.getName();
    }

    @Override
    public String getName() {
        return "DefaultModule";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public ICoverUI getUiInterface() {
        return iUi;
    }

    @Override
    public ICoverService getServiceInterface() {
        return iService;
    }

}
