package com.tencent.component.app;

import android.content.Context;
import android.os.IBinder;

import com.tencent.component.utils.LogUtil;

import java.util.HashMap;

/**
 * In-process registry of binder services named by their provider class: the first lookup of a
 * provider creates it and asks it for the binder, later lookups return the same binder while it is
 * alive.
 */
public class ServiceManager {

    private static final String TAG = "ServiceManager";
    private static volatile ServiceManager sInstance;

    private final Context mContext;
    private final HashMap<String, IBinder> mServices = new HashMap<String, IBinder>();

    private ServiceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ServiceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new ServiceManager(context);
                }
            }
        }
        return sInstance;
    }

    /** Returns null when the provider cannot be created or gives no binder. */
    public synchronized IBinder getService(Class<? extends ServiceProvider> providerClass) {
        String name = providerClass.getName();
        IBinder binder = mServices.get(name);
        if (binder != null && binder.isBinderAlive()) {
            return binder;
        }
        try {
            binder = providerClass.newInstance().get(mContext);
        } catch (Exception e) {
            LogUtil.e(TAG, "fail to create service of " + name, e);
            binder = null;
        }
        if (binder != null) {
            mServices.put(name, binder);
        } else {
            mServices.remove(name);
        }
        return binder;
    }
}
