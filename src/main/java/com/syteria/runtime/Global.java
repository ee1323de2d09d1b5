/*
 * Process-wide holder for one Context. setContext stores it, and getContext returns it or throws a
 * RuntimeException while it is null.
 */
package com.syteria.runtime;

import android.content.Context;

import dalvik.system.Zygote;

public class Global {
    private static Context context;

    public Global() {
        Zygote.class.getName();
    }

    /**
     * setContext must run before any call here; getApplicationContext goes through this method and
     * throws the same exception.
     */
    public static final Context getContext() {
        if (context == null) {
            throw new RuntimeException("Global's Context is NULL, have your Application in manifest subclasses BaseApplication or Call 'Global.init(this)' in your own Application ? ");
        }
        return context;
    }

    /**
     * Also accepts null, which puts getContext back into its throwing state.
     */
    public static final void setContext(Context c) {
        context = c;
    }

    public static final Context getApplicationContext() {
        return getContext().getApplicationContext();
    }
}
