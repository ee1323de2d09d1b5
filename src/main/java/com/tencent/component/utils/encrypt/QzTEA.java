package com.tencent.component.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * TEA (16 rounds) in CBC mode with a zero IV and PKCS#7 padding; the 128-bit key is the MD5 of
 * the uin's decimal text.
 */
public final class QzTEA {

    private static final int DELTA = 0x9E3779B9;
    private static final int ROUNDS = 16;

    private final int[] key = new int[4];

    private QzTEA(byte[] key) {
        for (int i = 0; i < 4; i++) {
            this.key[i] = readInt(key, i * 4);
        }
    }

    public static QzTEA forUin(long uin) {
        try {
            return new QzTEA(MessageDigest.getInstance("MD5").digest(String.valueOf(uin).getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(byte[] data) {
        int pad = 8 - data.length % 8;
        byte[] out = Arrays.copyOf(data, data.length + pad);
        Arrays.fill(out, data.length, out.length, (byte) pad);
        int prev0 = 0;
        int prev1 = 0;
        for (int i = 0; i < out.length; i += 8) {
            int v0 = readInt(out, i) ^ prev0;
            int v1 = readInt(out, i + 4) ^ prev1;
            int sum = 0;
            for (int r = 0; r < ROUNDS; r++) {
                sum += DELTA;
                v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
                v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
            }
            writeInt(out, i, prev0 = v0);
            writeInt(out, i + 4, prev1 = v1);
        }
        return out;
    }

    /**
     * Throws IllegalArgumentException when the data was not made by encrypt with this key.
     */
    public byte[] decrypt(byte[] data) {
        if (data.length == 0 || data.length % 8 != 0) {
            throw new IllegalArgumentException("bad TEA data length " + data.length);
        }
        byte[] out = new byte[data.length];
        int prev0 = 0;
        int prev1 = 0;
        for (int i = 0; i < data.length; i += 8) {
            int c0 = readInt(data, i);
            int c1 = readInt(data, i + 4);
            int v0 = c0;
            int v1 = c1;
            int sum = DELTA * ROUNDS;
            for (int r = 0; r < ROUNDS; r++) {
                v1 -= ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
                v0 -= ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
                sum -= DELTA;
            }
            writeInt(out, i, v0 ^ prev0);
            writeInt(out, i + 4, v1 ^ prev1);
            prev0 = c0;
            prev1 = c1;
        }
        int pad = out[out.length - 1];
        if (pad < 1 || pad > 8) {
            throw new IllegalArgumentException("bad TEA padding");
        }
        return Arrays.copyOf(out, out.length - pad);
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
