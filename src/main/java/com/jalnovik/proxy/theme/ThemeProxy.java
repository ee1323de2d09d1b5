/*
 * Declares the theme UI and service interfaces and one shared Impl that binds them to a Proxy by
 * naming a module class and supplying a DefaultModule.
 */
package com.jalnovik.proxy.theme;

import android.app.Application;
import android.content.Context;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class ThemeProxy {
	
	
	/**
	 * One instance shared by all callers, created when ThemeProxy is first loaded.
	 */
	public static final Impl impl = new Impl();
	
	public ThemeProxy() {
		Zygote.class.getName();
	}
	
	public static class Impl extends Proxy<IThemeUI, IThemeService> {
		
		public Impl() {
			Zygote.class.getName();
		}
		
		@Override
		public String getModuleClassName() {
			// Given as a plain string, so this class has no compile-time reference to the named
			// class.
			return "com.jalnovik.module.theme.ThemeModule";
		}
		
		@Override
		public Module<IThemeUI, IThemeService> getDefaultModule() {
			// Each call builds a new DefaultModule, so callers never share one.
			return new DefaultModule();
		}
		
	}
	
	
	public static interface IThemeUI {
		public void openTheme(Context context, int resource);
		
	}
	
	
	public static interface IThemeService {
		
		public boolean isEnabled();
		
		public void init(Application application);
		
		public void setThemeId(long themeId);
		
		public boolean hasTheme(String path);
		
		public boolean switchTheme(String themeId);
		
	}
	
}
