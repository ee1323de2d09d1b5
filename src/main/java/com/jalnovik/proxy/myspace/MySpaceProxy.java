package com.jalnovik.proxy.myspace;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

/**
 * Shared instance used by callers to reach the personal space module.
 */
public class MySpaceProxy extends Proxy<IMySpaceUI, IMySpaceService> {
    public static final MySpaceProxy instance = new MySpaceProxy();

    @Override
    public String getModuleClassName() {
        return "com.jalnovik.module.myspace.MySpaceModule";
    }

    @Override
    public Module<IMySpaceUI, IMySpaceService> getDefaultModule() {
        return new DefaultModule();
    }
}
