package com.tencent.base.data;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between numbers, bytes and strings. Multi-byte numbers are big-endian (network
 * order).
 */
public final class Convert {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Convert() {
    }

    public static int strToInt(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static byte[] shortToBytes(short value) {
        return new byte[] { (byte) (value >>> 8), (byte) value };
    }

    public static byte[] intToBytes(int value) {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    public static short bytesToShort(byte[] bytes) {
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }

    public static int bytesToInt(byte[] bytes) {
        return bytesToInt(bytes, 0);
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    /**
     * Each byte as one character (ISO-8859-1), so ASCII data comes back unchanged; null for null.
     */
    public static String bytesToASCIIString(byte[] bytes) {
        return bytes == null ? null : bytesToASCIIString(bytes, bytes.length);
    }

    public static String bytesToASCIIString(byte[] bytes, int length) {
        return bytes == null ? null : new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
    }

    public static String bytesToStr(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String bytesToHexStr(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    /**
     * Null for null or an odd length; throws NumberFormatException on a non-hex digit.
     */
    public static byte[] hexStrToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * "a.b.c.d" from four bytes in that order.
     */
    public static String IPv4ToStr(byte[] ip) {
        return (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF);
    }

    /**
     * The four bytes of "a.b.c.d"; null when it is not a dotted IPv4 address.
     */
    public static byte[] strToIPv4(String ip) {
        String[] parts = ip == null ? null : ip.split("\\.");
        if (parts == null || parts.length != 4) {
            return null;
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            int part = strToInt(parts[i], -1);
            if (part < 0 || part > 255) {
                return null;
            }
            bytes[i] = (byte) part;
        }
        return bytes;
    }

    /**
     * The address of an int stored little-endian: the lowest byte is the first part.
     */
    public static String intToIPv4_Reverse(int ip) {
        return (ip & 0xFF) + "." + ((ip >>> 8) & 0xFF) + "." + ((ip >>> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }
}
