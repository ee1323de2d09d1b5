/*
 * Ties the facade UI and service interfaces to a module class named by a fully qualified string.
 * Each call to getDefaultModule returns a new DefaultModule.
 */
package com.jalnovik.proxy.facade;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class FacadeProxy extends Proxy<IFacadeUI, IFacadeService> {
	/**
	 * A single shared instance, created when the class is initialised.
	 */
	public static final FacadeProxy INSTANCE = new FacadeProxy();

	public FacadeProxy() {
		Zygote.class.getName();
	}

	@Override
	public String getModuleClassName() {
		return "com.jalnovik.module.facade.FacadeModule";
	}

	@Override
	public Module<IFacadeUI, IFacadeService> getDefaultModule() {
		return new DefaultModule();
	}
}
