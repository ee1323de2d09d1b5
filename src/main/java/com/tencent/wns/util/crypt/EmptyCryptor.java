/*
 * Encrypts and decrypts with the external cryptor routine over the whole array, using the 16-byte
 * array the constructor stores in key; null input returns null.
 */
package com.tencent.wns.util.crypt;

import oicq.wlogin_sdk.tools.cryptor;

/**
 * <h3>空密钥加密方法操作类</h3>
 * 使用全零的16字节密钥进行加解密
 */
public class EmptyCryptor extends Cryptor {
    public EmptyCryptor() {
        super(Cryptor.ENC.EMPTY , new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0});
    }
    
    @Override
    public byte[] encrypt(byte[] src) {
        return src == null ? null : cryptor.encrypt(src, 0, src.length, key);
    }
    
    @Override
    public byte[] decrypt(byte[] src) {
        return src == null ? null : cryptor.decrypt(src, 0, src.length, key);
    }
    
}
