/*
 * Binds the lockscreen UI and service interfaces through the Proxy base class; the shared instance
 * reports the module class name as a string and offers no fallback, as getDefaultModule returns
 * null.
 */
package com.jalnovik.proxy.lockscreen;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class LockscreenProxy extends Proxy<ILockscreenUI, ILockscreenService>{
	
    public static LockscreenProxy instance = new LockscreenProxy();
    public LockscreenProxy(){
        Zygote.class.getName();
    }

	@Override
	public String getModuleClassName() {
		return "com.jalnovik.module.lockscreen.LockscreenModule";
	}

	@Override
	public Module<ILockscreenUI, ILockscreenService> getDefaultModule() {
		return null;
	}

}
