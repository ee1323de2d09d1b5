/*
 * Implements the RC4 stream cipher: a 256-entry state table is shuffled by the key, then each
 * input byte is XORed with the next keystream byte. Because XOR undoes itself, decrypt calls
 * encrypt with the same key. The one-argument forms use the class's built-in key. Each call
 * rebuilds the state, so results never depend on earlier calls.
 */
package com.tencent.mid.util;

import dalvik.system.Zygote;

/**
 * 加密算法RC4
 * 
 */
public class Rc4Cipher {
    // default key for encrypt/decrypt
    final static byte[] defaultKey = "RC4_KEY_PLACEHOLDER".getBytes();

    public Rc4Cipher() {
        Zygote.class.getName();
    }

    public static byte[] encrypt(byte[] input) {
        return encrypt(input, defaultKey);
    }

    static byte[] encrypt(byte[] input, byte[] k) {
        int[] iS = new int[256];
        int[] iK = new int[256];
        int temp;
        int i, j;

        int n = k.length;
        // Key length must be 1 to 256 bytes.
        if (n < 1 || n > 256) {
            throw new IllegalArgumentException("key must be between 1 and 256 bytes");
        }

        for (i = 0; i < 256; i++) {
            iS[i] = i;
            // The key repeats to fill the table: a 3-byte key gives k0, k1, k2, k0, k1 and so on.
            iK[i] = k[i % n];
        }
        j = 0;
        for (i = 0; i < 256; i++) {
            j = (j + iS[i] + iK[i]) & 0xff;
            temp = iS[i];
            iS[i] = iS[j];
            iS[j] = temp;
        }

        byte[] encryptBytes = new byte[input.length];

        i = j = 0;
        // n is reused as the byte index now that the key length check is done.
        for (n = 0; n < input.length; n++) {
            // i advances before use, so the first byte draws on iS[1].
            i++;
            i &= 0xff;
            j += iS[i];
            j &= 0xff;
            temp = iS[i];
            iS[i] = iS[j];
            iS[j] = temp;
            int t = (iS[i] + (iS[j] & 0xff)) & 0xff;

            encryptBytes[n] = (byte)(input[n] ^ (byte)iS[t]);
        }

        return encryptBytes;
    }

    /**
     * 解密
     * 
     * @param input
     */
    public static byte[] decrypt(byte[] input) {
        return decrypt(input, defaultKey);
    }

    static byte[] decrypt(byte[] input, byte[] k) {
        return encrypt(input, k);
    }
}
