package com.syteria.vmhack;

/**
 * Tells whether this device runs ART rather than Dalvik (ART reports a VM version starting with
 * "2"); on API 19 either may be in use.
 */
public class DeviceCheck {
    public static boolean check() {
        String vmVersion = System.getProperty("java.vm.version");
        return vmVersion != null && vmVersion.startsWith("2");
    }
}
