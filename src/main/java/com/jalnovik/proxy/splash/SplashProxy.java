/*
 * Exposes one shared Impl that is created when the class loads. It passes the Proxy base class the
 * real splash module's class name and the DefaultSplashModule fallback.
 */
package com.jalnovik.proxy.splash;

import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class SplashProxy {
    public static final String TAG = SplashProxy.class.getSimpleName();
    public static final Impl impl = new Impl();

    public SplashProxy() {
        Zygote.class.getName();
    }

    public static class Impl extends Proxy<ISplashUI, ISplashService> {
        public Impl() {
            Zygote.class.getName();
        }

        @Override
        public String getModuleClassName() {
            return "com.jalnovik.module.splash.SplashModule";
        }

        @Override
        public com.syteria.module.Module<ISplashUI, ISplashService> getDefaultModule() {
            // A new fallback object is built on each call, so any reuse depends on the caller.
            return new DefaultSplashModule();
        }
    }
}
