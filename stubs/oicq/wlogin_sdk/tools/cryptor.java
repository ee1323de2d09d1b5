/*
 * Stands in for the sign-in SDK's cipher class (oicq.wlogin_sdk.tools.cryptor): TEA (16 rounds,
 * 128-bit key, 8-byte block) in the chained mode the wns cryptors use. A packet is
 * [1 byte: random high bits | pad count][pad count random bytes][2 random bytes][data][7 zero bytes];
 * each block is XORed with the previous cipher block before TEA and with the previous pre-TEA block
 * after it.
 */
package oicq.wlogin_sdk.tools;

import java.security.SecureRandom;

public class cryptor {

    private static final int DELTA = 0x9E3779B9;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] encrypt(byte[] in, int off, int len, byte[] key) {
        int[] k = toKey(key);
        if (in == null || k == null || off < 0 || len < 0 || off + len > in.length) {
            return null;
        }
        int pad = (len + 10) % 8;
        pad = pad == 0 ? 0 : 8 - pad;
        byte[] plain = new byte[1 + pad + 2 + len + 7];
        byte[] rnd = new byte[1 + pad + 2];
        RANDOM.nextBytes(rnd);
        System.arraycopy(rnd, 0, plain, 0, rnd.length);
        plain[0] = (byte) ((plain[0] & 0xF8) | pad);
        System.arraycopy(in, off, plain, 1 + pad + 2, len);
        byte[] out = new byte[plain.length];
        long preCrypt = 0, prePlain = 0;
        for (int i = 0; i < plain.length; i += 8) {
            long x = get(plain, i) ^ preCrypt;
            long c = tea(x, k, true) ^ prePlain;
            put(out, i, c);
            prePlain = x;
            preCrypt = c;
        }
        return out;
    }

    /** Returns null when the key is wrong or the data is not a whole packet of this mode. */
    public static byte[] decrypt(byte[] in, int off, int len, byte[] key) {
        int[] k = toKey(key);
        if (in == null || k == null || off < 0 || len < 16 || len % 8 != 0 || off + len > in.length) {
            return null;
        }
        byte[] plain = new byte[len];
        long preCrypt = 0, prePlain = 0;
        for (int i = 0; i < len; i += 8) {
            long c = get(in, off + i);
            long x = tea(c ^ prePlain, k, false);
            put(plain, i, x ^ preCrypt);
            prePlain = x;
            preCrypt = c;
        }
        int start = 1 + (plain[0] & 7) + 2;
        int end = len - 7;
        if (start > end) {
            return null;
        }
        for (int i = end; i < len; i++) {
            if (plain[i] != 0) {
                return null;
            }
        }
        byte[] out = new byte[end - start];
        System.arraycopy(plain, start, out, 0, out.length);
        return out;
    }

    private static int[] toKey(byte[] key) {
        if (key == null || key.length < 16) {
            return null;
        }
        int[] k = new int[4];
        for (int i = 0; i < 4; i++) {
            k[i] = (int) (get(key, i * 4) >>> 32);
        }
        return k;
    }

    private static long tea(long block, int[] k, boolean encrypt) {
        int y = (int) (block >>> 32), z = (int) block;
        int sum = encrypt ? 0 : DELTA * 16;
        for (int i = 0; i < 16; i++) {
            if (encrypt) {
                sum += DELTA;
                y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
            } else {
                z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
                y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                sum -= DELTA;
            }
        }
        return ((long) y << 32) | (z & 0xFFFFFFFFL);
    }

    private static long get(byte[] b, int i) {
        long v = 0;
        for (int j = 0; j < 8 && i + j < b.length; j++) {
            v |= (b[i + j] & 0xFFL) << (56 - 8 * j);
        }
        return v;
    }

    private static void put(byte[] b, int i, long v) {
        for (int j = 0; j < 8; j++) {
            b[i + j] = (byte) (v >>> (56 - 8 * j));
        }
    }
}
