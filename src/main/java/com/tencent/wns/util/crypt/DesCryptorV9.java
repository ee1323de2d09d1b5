/*
 * Encrypts and decrypts with the JCE DES cipher, deriving the key on every call from a random
 * value kept in shared preferences followed by the user id given at construction. The random value
 * is created and saved on first use, so keys stay the same across runs until that preference is
 * cleared. Without a context the key falls back to the id alone, or to a fixed text when the id is
 * null. Null input returns null, and any failure is logged and returns null.
 */
package com.tencent.wns.util.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.base.util.SecureRandomUtils;
import com.tencent.wns.debug.WnsLog;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCryptorV9 extends Cryptor {    
    Context context = null;
    
    /**
     * Replaced by the constructor argument.
     */
    String uin = "10000";
    
    public DesCryptorV9(Context ctx , String uin) {
        super(Cryptor.ENC.FDES, null);
        
        context = ctx;
        this.uin = uin;
    }
    
    @Override
    public byte[] encrypt(byte[] src) {
        return src == null ? null : desEncrypt(src , getKey());
    }

    @Override
    public byte[] decrypt(byte[] src) {
        return src == null ? null : desDecrypt(src , getKey());
    }

    @Override
    public byte[] getKey() {
        return getDeviceSecurity();
    }
    
    protected byte[] getDeviceSecurity() {
        byte[] result = null;
        
        if(context != null) {
            SharedPreferences sharedPref = context.getSharedPreferences("wns.config.start", Context.MODE_PRIVATE);
            if(sharedPref != null) {
                String hashtime = sharedPref.getString("config.hashtime", "");
                if(TextUtils.isEmpty(hashtime)) {
                    //将HASHTIME写入Sharedpref，之后直接读取
                    hashtime = String.valueOf(new SecureRandom().nextLong());
                    
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("config.hashtime", hashtime);
                    // commit writes synchronously, so the value is stored before the key is built
                    // and later calls read the same hashtime.
                    editor.commit();
                }
                
                // Example: hashtime 123456789 and uin 10000 give the key text 12345678910000, of
                // which DESKeySpec uses the first 8 bytes, 12345678.
                result = (hashtime+uin).getBytes();
            }
        }
        
        if(result == null) {
            if(uin != null){
                result = uin.getBytes();
            }else {
                result = "HASHASHASHASH".getBytes();
            }
        }
        
        return result;
    }
    
    /**
     * Synchronized on the class, so key creation is serialized across all instances; a failure is
     * logged and returns null, after which Cipher.init throws and the caller logs it and returns
     * null.
     */
    private static synchronized SecretKey getDesKey(byte[] key) {
        SecretKey deskey = null;
        
        try {
            DESKeySpec desKS = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            
            deskey = keyFactory.generateSecret(desKS);
        } catch (Exception e) {
            WnsLog.e("DES", "GET KEY FAILED :(" , e);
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
            WnsLog.e("DES", "CRYPT FAILED :(" , e);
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
            WnsLog.e("DES", "DECRYPT FAILED :(" , e);
        }

        return result;
    }
}
