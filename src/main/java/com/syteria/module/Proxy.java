package com.syteria.module;

import android.util.Log;

/**
 * Holds one module: the class named by {@link #getModuleClassName()} when it can be loaded,
 * else the module from {@link #getDefaultModule()}. The module is resolved on first use.
 */
public abstract class Proxy<UI, Service> {
    private static final String TAG = "Proxy";
    private Module<UI, Service> mModule;
    private boolean mResolved;

    public abstract String getModuleClassName();

    public abstract Module<UI, Service> getDefaultModule();

    @SuppressWarnings("unchecked")
    public synchronized Module<UI, Service> getModule() {
        if (!mResolved) {
            String className = getModuleClassName();
            if (className != null && className.length() > 0) {
                try {
                    mModule = (Module<UI, Service>) ModuleManager.loadClass(className).newInstance();
                } catch (Throwable e) {
                    Log.w(TAG, "module " + className + " not available, using the default module", e);
                }
            }
            if (mModule == null) {
                mModule = getDefaultModule();
            }
            mResolved = true;
        }
        return mModule;
    }

    public UI getUiInterface() {
        Module<UI, Service> module = getModule();
        return module == null ? null : module.getUiInterface();
    }

    public Service getServiceInterface() {
        Module<UI, Service> module = getModule();
        return module == null ? null : module.getServiceInterface();
    }
}
