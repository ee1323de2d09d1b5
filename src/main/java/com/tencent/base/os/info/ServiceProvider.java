package com.tencent.base.os.info;

/**
 * Mobile operators, told apart by the MCC+MNC at the start of an IMSI or SIM operator code.
 */
public enum ServiceProvider {
    NONE("N/A"),
    CHINA_MOBILE("CMCC", "46000", "46002", "46004", "46007", "46008"),
    CHINA_UNICOM("Unicom", "46001", "46006", "46009"),
    CHINA_TELECOM("CMCT", "46003", "46005", "46011");

    private final String name;
    private final String[] codes;

    ServiceProvider(String name, String... codes) {
        this.name = name;
        this.codes = codes;
    }

    public String getName() {
        return name;
    }

    static ServiceProvider fromCode(String imsiOrOperator) {
        if (imsiOrOperator != null) {
            for (ServiceProvider provider : values()) {
                for (String code : provider.codes) {
                    if (imsiOrOperator.startsWith(code)) {
                        return provider;
                    }
                }
            }
        }
        return NONE;
    }
}
