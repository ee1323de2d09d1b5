/*
 * Variant of TeaCryptor whose key, when one is found, is scrambled byte by byte against its middle
 * byte before being cut or padded to 16 bytes.
 */
package com.tencent.wns.util.crypt;

import com.tencent.wns.debug.WnsLog;

import java.util.Arrays;

public class TeaCryptorV20 extends TeaCryptor {
    
    public TeaCryptorV20(byte encType , byte[] key){
        super(encType , key);
    }
    
    public TeaCryptorV20(){
        super(Cryptor.ENC.TEA , null);
    }
    
    public TeaCryptorV20(byte[] key){
        super(Cryptor.ENC.TEA , key);
    }

    /**
     * 用字节数组最中间的元素对密钥进行混淆
     * 
     * @return 如果最终无法获取到标识数据会返回默认值,所以结果肯定不为null
     */
    @Override
    public byte[] getSecretKey() {
        byte[] secretKey = null;
        
        try {
            secretKey = getKey();
            if(secretKey == null) {
                secretKey = getDeviceKey();
            }

            if(secretKey == null) {
                secretKey = EMPTY_BYTES;
            }else {
                // 复制一份,避免混淆时改动保存的密钥
                secretKey = secretKey.clone();
                int middle = secretKey.length / 2;
                // The middle byte is overwritten in place when i reaches middle, so later bytes
                // use its new value: for {2,3,4}, index 1 holds 3, giving 6, then 9, then 4*9=36.
                // Java's remainder keeps each result within -126..126, so the byte cast never
                // wraps.
                for(int i=0;i<secretKey.length;i++) {
                    secretKey[i] = (byte)(secretKey[i] * secretKey[middle] % 127);
                }
                if(secretKey.length != 16) {
                    secretKey = Arrays.copyOf(secretKey, 16);
                }
            }
        } catch (Exception e) {
            WnsLog.e("cryptor", "getSecretKey failed,do something", e);
            secretKey = EMPTY_BYTES;
        }
        
        return secretKey;
    }

}
