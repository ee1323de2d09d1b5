package com.tencent.base.os.info;

/**
 * Known APNs of the mobile operators.
 */
public enum AccessPoint {
    NONE("none", ServiceProvider.NONE),
    CMNET("cmnet", ServiceProvider.CHINA_MOBILE),
    CMWAP("cmwap", ServiceProvider.CHINA_MOBILE),
    UNINET("uninet", ServiceProvider.CHINA_UNICOM),
    UNIWAP("uniwap", ServiceProvider.CHINA_UNICOM),
    _3GNET("3gnet", ServiceProvider.CHINA_UNICOM),
    _3GWAP("3gwap", ServiceProvider.CHINA_UNICOM),
    CTNET("ctnet", ServiceProvider.CHINA_TELECOM),
    CTWAP("ctwap", ServiceProvider.CHINA_TELECOM),
    NEVER_HEARD("unknown", ServiceProvider.NONE);

    private final String name;
    private final ServiceProvider provider;

    AccessPoint(String name, ServiceProvider provider) {
        this.name = name;
        this.provider = provider;
    }

    public String getName() {
        return name;
    }

    public ServiceProvider getProvider() {
        return provider;
    }

    static AccessPoint forApn(String apn) {
        if (apn == null) {
            return NONE;
        }
        for (AccessPoint point : values()) {
            if (point.name.equalsIgnoreCase(apn)) {
                return point;
            }
        }
        return NEVER_HEARD;
    }
}
