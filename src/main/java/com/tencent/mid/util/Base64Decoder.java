package com.tencent.mid.util;

/**
 * Base64 decoder of Base642 (URL_SAFE flag 8 picks "-_"): characters outside the alphabet are
 * skipped, padding must be complete when present. Decodes the whole input in one call.
 */
class Base64Decoder extends Base64Codec {
    private final boolean urlSafe;

    Base64Decoder(int flags, byte[] output) {
        outputBuffer = output;
        urlSafe = (flags & 8) != 0;
    }

    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] out = outputBuffer;
        int op = 0;
        int acc = 0;
        int n = 0;
        int pads = 0;
        for (int i = offset; i < offset + len; i++) {
            int c = input[i] & 0xff;
            if (c == '=') {
                if (n < 2 || ++pads > 4 - n) {
                    return false;
                }
                continue;
            }
            int d = value(c);
            if (d < 0) {
                continue;
            }
            if (pads > 0) {
                return false;
            }
            acc = (acc << 6) | d;
            if (++n == 4) {
                out[op++] = (byte) (acc >> 16);
                out[op++] = (byte) (acc >> 8);
                out[op++] = (byte) acc;
                acc = 0;
                n = 0;
            }
        }
        if (n == 1 || (pads > 0 && pads != 4 - n)) {
            return false;
        }
        if (n == 2) {
            out[op++] = (byte) (acc >> 4);
        } else if (n == 3) {
            out[op++] = (byte) (acc >> 10);
            out[op++] = (byte) (acc >> 2);
        }
        outputLength = op;
        return true;
    }

    private int value(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == (urlSafe ? '-' : '+')) return 62;
        if (c == (urlSafe ? '_' : '/')) return 63;
        return -1;
    }
}
