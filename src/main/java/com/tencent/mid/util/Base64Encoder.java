package com.tencent.mid.util;

/**
 * Base64 encoder of Base642, flags as android.util.Base64 (NO_PADDING 1, NO_WRAP 2, CRLF 4,
 * URL_SAFE 8): lines of 76 characters unless NO_WRAP. Encodes the whole input in one call.
 */
class Base64Encoder extends Base64Codec {
    private static final int LINE_GROUPS = 19;
    private static final byte[] STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte[] URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    final boolean doPadding;
    final boolean doNewline;
    final boolean doCr;
    private final byte[] alphabet;

    Base64Encoder(int flags, byte[] output) {
        outputBuffer = output;
        doPadding = (flags & 1) == 0;
        doNewline = (flags & 2) == 0;
        doCr = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
    }

    boolean process(byte[] input, int offset, int len, boolean finish) {
        byte[] out = outputBuffer;
        int op = 0;
        int groups = 0;
        int i = offset;
        int end = offset + len;
        for (; i + 3 <= end; i += 3) {
            int v = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8) | (input[i + 2] & 0xff);
            out[op++] = alphabet[(v >> 18) & 63];
            out[op++] = alphabet[(v >> 12) & 63];
            out[op++] = alphabet[(v >> 6) & 63];
            out[op++] = alphabet[v & 63];
            if (doNewline && ++groups == LINE_GROUPS) {
                op = newline(out, op);
                groups = 0;
            }
        }
        int rest = end - i;
        if (rest > 0) {
            int v = ((input[i] & 0xff) << 16) | (rest == 2 ? (input[i + 1] & 0xff) << 8 : 0);
            out[op++] = alphabet[(v >> 18) & 63];
            out[op++] = alphabet[(v >> 12) & 63];
            if (rest == 2) {
                out[op++] = alphabet[(v >> 6) & 63];
            } else if (doPadding) {
                out[op++] = '=';
            }
            if (doPadding) {
                out[op++] = '=';
            }
        }
        if (doNewline && (groups > 0 || rest > 0)) {
            op = newline(out, op);
        }
        outputLength = op;
        return true;
    }

    private int newline(byte[] out, int op) {
        if (doCr) {
            out[op++] = '\r';
        }
        out[op++] = '\n';
        return op;
    }
}
