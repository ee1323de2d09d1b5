/*
 * Encrypts and decrypts whole arrays with the external cryptor routine, using a 16-byte key chosen
 * on each call: the stored key, else the device's ANDROID_ID bytes, else EMPTY_BYTES. Subclasses
 * change how that key is derived by overriding getSecretKey.
 */
package com.tencent.wns.util.crypt;

import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.wns.debug.WnsLog;

import java.util.Arrays;

import oicq.wlogin_sdk.tools.cryptor;

/**
 * 如果要继承这个类,需要注意getKey()和getDeviceKey()可能会返回null
 */
public class TeaCryptor extends Cryptor {
    
    protected static final byte[] EMPTY_BYTES = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    
    public TeaCryptor(byte encType , byte[] key){
        super(encType , key);
    }
    
    public TeaCryptor(){
        super(Cryptor.ENC.TEA , null);
    }
    
    public TeaCryptor(byte[] key){
        super(Cryptor.ENC.TEA , key);
    }
    
    @Override
    public byte[] encrypt(byte[] src) {
        return src == null ? null : cryptor.encrypt(src, 0, src.length, getSecretKey());
    }
    
    @Override
    public byte[] decrypt(byte[] src) {
        return src == null ? null : cryptor.decrypt(src, 0, src.length, getSecretKey());
    }
    
    /**
     * 获取密钥的真实定义 , 先去密钥定义 , 再去设备标识 , 最后使用一个固定的默认值(EMPTY_BYTES)
     * 
     * @return 如果最终无法获取到标识数据会返回默认值,所以结果肯定不为null
     */
    protected byte[] getSecretKey() {
        byte[] secretKey = null;
        
        try {
            secretKey = getKey();
            
            if(secretKey == null) {
                secretKey = getDeviceKey();
            }

            if(secretKey == null) {
                secretKey = EMPTY_BYTES;
            }
            
            // Arrays.copyOf truncates a longer key or pads a shorter one with zero bytes; for
            // example a 5-byte key gains 11 bytes, while a 16-character ANDROID_ID passes
            // unchanged.
            if(secretKey.length != 16) {
                secretKey = Arrays.copyOf(secretKey, 16);
            }
        } catch (Exception e) {
            // Any exception falls back to EMPTY_BYTES, so encryption still receives a 16-byte key.
            WnsLog.e("cryptor", "getSecretKey failed,do something", e);
            secretKey = EMPTY_BYTES;
        }

        return secretKey;
    }
    
    /**
     * 获取设备标识
     */
    protected byte[] getDeviceKey() {
        byte[] result = null;
        
        try {
            String androidID = Settings.Secure.getString(Global.getContext().getContentResolver(),Settings.Secure.ANDROID_ID);

            if(null != androidID) {
                result = androidID.getBytes();
            }

        } catch (Exception e) {
            // Errors are logged and null is returned, letting getSecretKey move on to its next
            // fallback.
            WnsLog.e("cryptor", "getDeviceKey failed,do something", e);
        }
        
        return result;
    }

}
