/*
 * Encrypts and decrypts with the JCE DES cipher, using a key rebuilt on every call from device
 * data: the Wi-Fi MAC text, then the lowercased device name, then the manufacturer's hash code.
 * The key is never stored, so data can only be decrypted on a device that reports the same values.
 * Null input returns null, and any key or cipher failure also yields null.
 */
package com.tencent.wns.util.crypt;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.base.util.SecureRandomUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCryptor extends Cryptor {    
    Context context = null;
    
    public DesCryptor(Context ctx) {
        super(Cryptor.ENC.FDES, null);
        
        context = ctx;
    }

    @Override
    public byte[] encrypt(byte[] src) {
        return src == null ? null : desEncrypt(src , getKey());
    }

    @Override
    public byte[] decrypt(byte[] src) {
        return src == null ? null : desDecrypt(src , getKey());
    }

    /**
     * Overridden to ignore the stored key field, so setKey has no effect here; each call derives
     * the key anew.
     */
    @Override
    public byte[] getKey() {
        return getDeviceSecurity();
    }
    
    protected byte[] getDeviceSecurity() {
        byte[] result = {0,1,2,3,4,5};
        
        String deviceInfo = getMacAddress() + getDeviceMixInfo();
        
        if(deviceInfo != null) {
            // DESKeySpec later reads only the first 8 bytes of this array and fails if it has
            // fewer than 8.
            result = deviceInfo.getBytes();
        }
        
        return result;
    }

    /**
     * 获取本机的mac地址
     */
    private String getMacAddress() {
        // Stays empty when there is no context, Wi-Fi service or connection info, which leaves the
        // device fields to form the key.
        String mac = "";

        if(null != context) {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(null != wifiMgr) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if(null != wifiInfo) {
                    mac = wifiInfo.getMacAddress();
                }
            }
        }
        return mac;
    }

    private String getDeviceMixInfo() {
        String name = Build.MANUFACTURER;
        String device = Build.DEVICE;
        // Example: a device name ABC becomes abc, followed by the decimal hashCode of the
        // manufacturer, which can carry a minus sign.
        return device.toLowerCase() + name.hashCode();
    }

    /**
     * Any failure, such as a key shorter than 8 bytes, is swallowed and null is returned;
     * Cipher.init then throws on the null key, and the callers turn that into a null result.
     */
    private static SecretKey getDesKey(byte[] key) {
        SecretKey deskey = null;
        
        try {
            DESKeySpec desKS = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            
            deskey = keyFactory.generateSecret(desKS);
        } catch (Exception e) {
        }
        
        return deskey;
    }

    /**
     * des加密数据
     * @param data 设置需要加密的数据
     * @return 返回加密之后的数据,如果失败,则返回null
     */
    public static byte[] desEncrypt(byte[] data , byte[] secuertyKey) {
        byte[] result = null;

        try {
            SecureRandom sr = SecureRandomUtils.createSecureRandom();

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, getDesKey(secuertyKey), sr);

            result = cipher.doFinal(data);
        }  catch (Exception e) {

        }

        return result;
    }
    
    /**
     * des解密数据
     * @param data 设置需要解密的数据
     * @return 返回解密之后的数据,如果失败,则返回null
     */
    public static byte[] desDecrypt(byte[] data , byte[] secuertyKey) {
        byte[] result = null;

        try {
            SecureRandom sr = SecureRandomUtils.createSecureRandom();

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, getDesKey(secuertyKey), sr);

            result = cipher.doFinal(data);
        }  catch (Exception e) {

        }

        return result;
    }

}
