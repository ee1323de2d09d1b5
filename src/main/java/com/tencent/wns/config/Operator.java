package com.tencent.wns.config;

/**
 * Network operators as the access server numbers them.
 */
public enum Operator {
    Unknown((byte) 0), CMCC((byte) 1), Unicom((byte) 2), CMCT((byte) 3), WIFI((byte) 4);

    private final byte code;

    Operator(byte code) {
        this.code = code;
    }

    public byte operatorCode() {
        return code;
    }

    /** The code of the operator a service provider name stands for. */
    public static byte getProviderCode(String providerName) {
        String name = providerName == null ? "" : providerName.toUpperCase(java.util.Locale.US);
        if (name.contains("MOBILE")) {
            return CMCC.code;
        } else if (name.contains("UNICOM")) {
            return Unicom.code;
        } else if (name.contains("TELECOM")) {
            return CMCT.code;
        }
        return Unknown.code;
    }
}
