/*
 * Encrypts and decrypts with the external cryptor routine using the stored key exactly as given,
 * with no length adjustment or fallback; null input returns null.
 */
package com.tencent.wns.util.crypt;

import oicq.wlogin_sdk.tools.cryptor;

/**
 * <h3>wns自定义格式操作类</h3>
 */
public class WNSCryptor extends Cryptor {
	public WNSCryptor(byte encType , byte[] key){
		super(encType , key);
	}
	
	@Override
	public byte[] encrypt(byte[] src) {
		return src == null ? null : cryptor.encrypt(src, 0, src.length, getKey());
	}
	
	@Override
	public byte[] decrypt(byte[] src) {
		return src == null ? null : cryptor.decrypt(src, 0, src.length, getKey());
	}
}
