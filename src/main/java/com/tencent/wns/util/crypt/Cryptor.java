package com.tencent.wns.util.crypt;

/**
 * <h3>加解密基类</h3>
 * 所有加类算法之间的区别只提供基本的加密解密方法
 * 对于需要考虑同步问题的便留给子类实现，比如矢量等定义
 * 。这样主要不用给基类增加不必要的方法，单纯的实现
 * 密钥的保存与设定便可
 */
public abstract class Cryptor {
    private final static String TAG = Cryptor.class.getName();
    /**
     * Codes stored in encType. Each subclass passes one to the constructor, e.g. TEA is 6, and
     * DesCryptor and DesCryptorV9 both use FDES (4).
     */
    public static final class ENC{
        public static final byte NONE = 0;
        public static final byte B2 = 1;
        public static final byte EMPTY = 2;
        public static final byte ST = 3;
        public static final byte FDES = 4;
        public static final byte SECRET_KEY = 5;
        public static final byte TEA = 6;
    }
    
    /**
     * 加密参数定义
     */
    byte  encType = 0;
    
    /**
     * 加密解密所需要的密钥
     */
    byte[] key = null;
    
    /**
     * 构造方法
     * @param encType 加解密类型
     * @param key 密钥数据
     */
    public Cryptor(byte encType , byte[] key){
    	this.encType = encType;
        this.key = key;
    }
    
    /**
     * 获取加解密类型定义
     * @return 返回加解密类型定义 , 以数值表示,相同类型的算法必须是同一个定义值,否则将无法识别异常.
     */
    public byte getEncType(){
        return encType;
    }
    
    /**
     * 获取密钥(或者矢量)
     */
    public byte[] getKey(){
        // Subclasses may override this to derive the key. For them setKey does not change the key
        // actually used.
        return key;
    }
    
    /**
     * 设置密钥(或者矢量)
     */
    public void setKey(byte[] key){
        this.key = key;
    }
    
    /**
     * 加密方法
     * @param src 需要加密的原始数据
     * @return 返回加密之后的数据
     */
    public abstract byte[] encrypt(byte[] src);
    
    /**
     * 解密方法
     * @param src 需要解密的原始数据
     * @return 返回解密之后的数据
     */
    public abstract byte[] decrypt(byte[] src);
}
