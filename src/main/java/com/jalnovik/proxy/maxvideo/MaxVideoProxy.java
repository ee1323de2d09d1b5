/*
 * Gives no module class name and supplies a new DefaultModule as fallback on each call.
 */
package com.jalnovik.proxy.maxvideo;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class MaxVideoProxy extends Proxy<IMaxVideoUI, IMaxVideoServicex>{
	
    public static final MaxVideoProxy instance = new MaxVideoProxy();
    public MaxVideoProxy(){
        Zygote.class.getName();
    }
    
	@Override
	public String getModuleClassName() {
		return null;
	}

	@Override
	public Module<IMaxVideoUI, IMaxVideoServicex> getDefaultModule() {
		return new DefaultModule();
	}

}
