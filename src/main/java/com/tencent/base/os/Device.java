package com.tencent.base.os;

import android.os.Build;

import com.tencent.base.os.info.DeviceDash;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkType;

public final class Device {

    private Device() {
    }

    /**
     * "model|release|sdk|network|screen" of this device.
     */
    public static String getInfo() {
        return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT + "|"
                + DeviceDash.getInstance().getNetwork() + "|" + DeviceDash.getInstance().getScreenSize();
    }

    public static final class Network {

        private Network() {
        }

        public static NetworkType getType() {
            return NetworkDash.getType();
        }

        public static boolean isAvailable() {
            return NetworkDash.isAvailable();
        }

        public static boolean isWap() {
            return NetworkDash.isWap();
        }

        public static boolean isMobile() {
            return NetworkDash.isMobile();
        }

        public static boolean is2G() {
            return getType() == NetworkType.MOBILE_2G;
        }

        public static boolean is3G() {
            return getType() == NetworkType.MOBILE_3G;
        }

        public static boolean isWifi() {
            return NetworkDash.isWifi();
        }

        public static boolean isEthernet() {
            return NetworkDash.isEthernet();
        }

        /**
         * The name of the operator of the SIM's IMSI.
         */
        public static String getIMSIProvider() {
            return NetworkDash.getProvider(true).getName();
        }
    }
}
