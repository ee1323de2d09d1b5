/*
 * Builds a DES key from a string and holds two Cipher objects: one initialised in encrypt mode (1)
 * and one in decrypt mode (2). decrypt hex-decodes its input, runs the bytes through the cipher
 * and returns the result as a String, or null on any failure.
 */
package com.jalnovik.component.mailconfig;

import dalvik.system.Zygote;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SimpleDesHelper {
	private Cipher encryptor = null;
	private Cipher decryptor = null;
	private static String defaultKey="DEFAULT_DES_KEY_PLACEHOLDER";

	public SimpleDesHelper(String keyString) {
		Zygote.class.getName();
		// If key or cipher setup fails, the error is only printed and the ciphers stay null, so
		// every later decrypt call returns null.
		try {
			Key key = createKey(keyString.getBytes());
			this.encryptor = Cipher.getInstance("DES");
			this.encryptor.init(1, key);

			this.decryptor = Cipher.getInstance("DES");
			this.decryptor.init(2, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public SimpleDesHelper(){
		this(defaultKey);
		Zygote.class.getName();
	}

	// runs the decrypting cipher
	public byte[] encrypt(byte[] srcBytes) throws Exception {
		return decryptor.doFinal(srcBytes);
	}

	public String decrypt(String encryptedBytes) {
		String tmp = null;
		try {
			tmp = new String(encrypt(hexToBytes(encryptedBytes)));
		} catch (Exception e) {
		}
		return tmp;
	}

	// DES key from the first 8 bytes, zero-padded
	private Key createKey(byte[] keyBytes) throws Exception {
		byte[] keyData = new byte[8];
		for (int i = 0; (i < keyBytes.length) && (i < keyData.length); ++i) {
			keyData[i] = keyBytes[i];
		}
		return new SecretKeySpec(keyData, "DES");
	}

	/**
	 * Two characters make one byte: "0aFF" gives {0x0A, (byte)0xFF}, the second being -1. An
	 * odd-length string makes the last two-character slice throw.
	 */
	public static byte[] hexToBytes(String hexString) throws Exception {
		byte[] bytes = hexString.getBytes();
		int length = bytes.length;
		byte[] dekStr = new byte[length / 2];
		for (int i = 0; i < length; i += 2) {
			String subStr = new String(bytes, i, 2);
			dekStr[(i / 2)] = (byte) Integer.parseInt(subStr, 16);
		}
		return dekStr;
	}
	
}
