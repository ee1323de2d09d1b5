package com.tencent.wns.util;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Encodes and decodes the wire structs with the JCE codec (UTF-8 strings).
 */
public final class WupTool {

    private static volatile String lastError = "";

    private WupTool() {
    }

    public static byte[] encodeWup(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("UTF-8");
        struct.writeTo(out);
        return out.toByteArray();
    }

    /** Null when the bytes are missing or do not decode as the struct; getLastError tells why. */
    public static <T extends JceStruct> T decodeWup(Class<T> type, byte[] data) {
        if (data == null) {
            lastError = "decode " + type.getSimpleName() + ": no data";
            return null;
        }
        try {
            T struct = type.getDeclaredConstructor().newInstance();
            JceInputStream in = new JceInputStream(data);
            in.setServerEncoding("UTF-8");
            struct.readFrom(in);
            return struct;
        } catch (Exception e) {
            lastError = "decode " + type.getSimpleName() + ": " + e;
            return null;
        }
    }

    public static String getLastError() {
        return lastError;
    }
}
