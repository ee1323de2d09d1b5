/*
 * Answers an upload component's questions about the device: whether bitmap decoding may use native
 * allocation, network availability and type, carrier, APN and Wi-Fi BSSID. It also lets a caller
 * hear about connectivity changes. Most methods pass straight through to the Device, NetworkDash
 * and WifiDash helpers. The only state is a cached config flag and the list of listeners this
 * object has registered. Category results are the int constants in the two nested interfaces.
 */
package com.jalnovik.component.env4lib;

import android.util.Log;

import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.base.os.Device;
import com.tencent.base.os.Native;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.base.os.info.ServiceProvider;
import com.tencent.base.os.info.WifiDash;

import dalvik.system.Zygote;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class UploadEnvImpl
{
    /**
     * Cached DecodeInNativeAlloc setting; -1 means it has not been read yet or has no value.
     */
    private int enable;

    public UploadEnvImpl()
    {
        Zygote.class.getName();
        this.enable = -1;
        this.listenerList = new ArrayList();
    }

    /**
     * The config is read only while the cached value is -1. A stored 0 is cached and gives false
     * from then on, and a stored 1 gives true. A result of -1 also gives true but is fetched again
     * on the next call.
     */
    public boolean enableBitmapNativeAlloc()
    {
        if (this.enable == -1)
            this.enable = QzoneConfig.getInstance().getConfig("QZoneSetting", "DecodeInNativeAlloc", -1);
        return (this.enable == -1) || (this.enable == 1);
    }

    public boolean loadLibrary(String name)
    {
        return Native.loadLibrary(name);
    }

    public boolean isAvailable()
    {
        return Device.Network.isAvailable();
    }

    public boolean isWap()
    {
        return Device.Network.isWap();
    }

    public boolean isMobile()
    {
        return Device.Network.isMobile();
    }

    public boolean isWifi()
    {
        return Device.Network.isWifi();
    }

    /**
     * Only the four listed types change the result; a null state or any other type returns UNKNOW
     * (0).
     */
    public int getCurrentNetworkCategory()
    {
        int category = NetworkCategory.UNKNOW;
        NetworkState state = NetworkDash.getCurrState();
        if (state != null)
            switch (state.getType())
            {
            case WIFI:
                category = NetworkCategory.WIFI;
                break;
            case MOBILE_4G:
                category = NetworkCategory._4G;
                break;
            case MOBILE_3G:
                category = NetworkCategory._3G;
                break;
            case MOBILE_2G:
                // 2G maps to GPRS, which is 3, while 3G is 2 and 4G is 4, so the ints do not
                // follow speed order.
                category = NetworkCategory.GPRS;
                break;
            }
        return category;
    }

    /**
     * The three known carriers map to 1, 2 and 3; any other provider returns UNKNOWN (0).
     */
    public int getMobileOperatorCategory()
    {
        ServiceProvider serviceProvider = NetworkDash.getAccessPoint().getProvider();
        switch (serviceProvider)
        {
        case CHINA_MOBILE:
            return OperatorCategory.CHINE_MOBILE;
        case CHINA_UNICOM:
            return OperatorCategory.CHINA_UNICOM;
        case CHINA_TELECOM:
            return OperatorCategory.CHINE_TELECOM;
        }
        return OperatorCategory.UNKNOWN;
    }

    public String getProviderName()
    {
        return NetworkDash.getProvider().getName();
    }

    public String getApnName()
    {
        return NetworkDash.getApnName();
    }

    public String getBSSID()
    {
        return WifiDash.getBSSID();
    }

    /**
     * Adapts any object into a network listener by calling its onStateChanged(boolean) through
     * reflection. It passes true only when the new state is non-null and connected.
     */
    public void registerNetworkStateObserver(final Object observer)
    {
        NetworkStateListener listener = new NetworkStateListener()
        {
            {
                Zygote.class.getName();
            }

            public void onNetworkStateChanged(NetworkState oldState, NetworkState newState)
            {
                boolean isAvailable = (newState != null) && (newState.isConnected());
                try
                {
                    // the observer is expected to declare onStateChanged(boolean)
                    Method method = observer.getClass().getDeclaredMethod("onStateChanged", new Class[] { Boolean.TYPE });
                    // getDeclaredMethod finds only methods declared on the observer's own class,
                    // not inherited ones; setAccessible lets a private method be called as well.
                    method.setAccessible(true);
                    method.invoke(observer, new Object[] { Boolean.valueOf(isAvailable) });
                }
                catch (Throwable t) {
                    // A missing method, or an exception thrown inside it, surfaces as a
                    // RuntimeException that carries the full stack trace text.
                    throw new RuntimeException("onStateChanged nodefined！！！" + Log.getStackTraceString(t));
                }
            }
        };
        // The listener is kept in the list as well as registered, so this object holds a strong
        // reference to every listener it creates.
        this.listenerList.add(listener);
        NetworkDash.addListener(listener);
    }

    public static abstract interface OperatorCategory
    {
        public static final int UNKNOWN = 0;
        public static final int CHINE_MOBILE = 1;
        public static final int CHINA_UNICOM = 2;
        public static final int CHINE_TELECOM = 3;
    }

    public static abstract interface NetworkCategory
    {
        public static final int UNKNOW = 0;
        public static final int WIFI = 1;
        public static final int _3G = 2;
        public static final int GPRS = 3;
        public static final int _4G = 4;
    }

    private ArrayList<NetworkStateListener> listenerList;
}
