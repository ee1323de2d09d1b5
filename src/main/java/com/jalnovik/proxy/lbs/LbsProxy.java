/*
 * Proxy for the LBS UI and service interfaces: it names a module class by its fully qualified
 * string and supplies a new DefaultLbsModule as the default.
 */
package com.jalnovik.proxy.lbs;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

public class LbsProxy extends Proxy<ILbsUI, ILbsService> {
	
	public static final LbsProxy instance = new LbsProxy();

	@Override
	public Module<ILbsUI, ILbsService> getDefaultModule() {
		return new DefaultLbsModule();
	}

	@Override
	public String getModuleClassName() {
		return "com.jalnovik.module.lbs.LbsModule";
	}

}
