/*
 * Performs no cryptography: both methods return the same array reference they receive, null
 * included, under type NONE.
 */
package com.tencent.wns.util.crypt;

/**
 * <h3>空加密方法操作类</h3>
 * 不做加解密,原样返回数据
 */
public class NoneCryptor extends Cryptor {
    public NoneCryptor() {
        super(Cryptor.ENC.NONE , null);
    }
    
    @Override
    public byte[] encrypt(byte[] src) {
        return src;
    }
    
    @Override
    public byte[] decrypt(byte[] src) {
        return src;
    }
    
}
