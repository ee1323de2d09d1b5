package com.tencent.component.app;

import android.content.Context;
import android.os.IBinder;

/**
 * Creates or returns the binder of a service that ServiceManager hands out under the provider's
 * class. A provider needs a public no-argument constructor.
 */
public interface ServiceProvider<T extends IBinder> {
    T get(Context context);
}
