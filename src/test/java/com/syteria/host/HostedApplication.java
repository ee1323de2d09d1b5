package com.syteria.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalnovik.app.QZoneRealApplication;
import com.jalnovik.component.wns.WnsClientInn;
import com.tencent.wns.test.StandInAccessServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The manifest's Application with the device's part done: each service of the manifest that the
 * app starts or binds is created when first needed and runs on the main thread (onStartCommand,
 * onBind with its binder handed to the binding), a bind no service answers fails, unbinding
 * calls no onServiceDisconnected, the active (mobile) network carries its type and subtype names,
 * the data partition has free space (1 GiB; there is no SD card),
 * and the access server is the stand-in on 127.0.0.1 (port: system property standin.port, else any).
 */
public class HostedApplication extends QZoneRealApplication {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Service> services = new HashMap<String, Service>();
    private final Set<Intent.FilterComparison> bound = new HashSet<Intent.FilterComparison>();
    private StandInAccessServer server;
    private int startId;

    public StandInAccessServer server() {
        return server;
    }

    @Override
    public void onCreate() {
        shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
        NetworkInfo net = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ReflectionHelpers.setField(net, "mTypeName", "MOBILE");
        ReflectionHelpers.setField(net, "mSubtypeName", TelephonyManager.getNetworkTypeName(net.getSubtype()));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 19, 1 << 18, 1 << 18);
        try {
            server = new StandInAccessServer(Integer.getInteger("standin.port", 0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        WnsClientInn.getInstance().getWnsClient().setDebugIp("127.0.0.1:" + server.getPort());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            server.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ComponentName startService(final Intent intent) {
        final ServiceInfo info = resolve(intent);
        if (info != null) {
            main.post(() -> service(info, intent).onStartCommand(intent, 0, ++startId));
        }
        return super.startService(intent);
    }

    @Override
    public boolean bindService(final Intent intent, final ServiceConnection conn, final int flags) {
        final ServiceInfo info = resolve(intent);
        if (info == null) {
            return false;
        }
        main.post(() -> {
            if (bound.add(new Intent.FilterComparison(intent))) {
                shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(info.packageName, info.name), service(info, intent).onBind(intent));
            }
            super.bindService(intent, conn, flags);
        });
        return true;
    }

    private ServiceInfo resolve(Intent intent) {
        ResolveInfo r = getPackageManager().resolveService(intent, 0);
        return r == null ? null : r.serviceInfo;
    }

    private Service service(ServiceInfo info, Intent intent) {
        Service s = services.get(info.name);
        if (s == null) {
            try {
                s = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(info.name, s);
            s.onCreate();
        }
        return s;
    }
}
