/*
 * Performs an elliptic-curve key exchange. generatePubKeyPro makes a key pair and returns the
 * public half, and generatePriKeyPro combines a received public key with the kept private half to
 * yield a shared secret. The static block picks the backend once: Android API 14 and above uses
 * the Java EC and ECDH providers, while lower levels load the wns_en native library and route both
 * calls through native methods. One instance must make both calls in that order, because the Java
 * path keeps the private key in an instance field between them.
 */
package com.tencent.wns.openssl;

import android.os.Build;

import com.tencent.base.os.Native;
import com.tencent.wns.debug.WnsLog;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;

public class OpenSSLNative {
    private static final String TAG = "OpenSSLNative";
    private PrivateKey privateKey;
    private long pkey;
    private static boolean useOpenssl = false;
    private static volatile boolean loaded = false;

    /**
     * Sets useOpenssl before loading, so a failed load leaves the native path selected with loaded
     * false, and the two key methods then return null. On API 14 and above nothing is loaded and
     * loaded stays false.
     */
    private static void loadNativeLib() {
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                WnsLog.d(TAG, "use java EC Algorithm. Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            } else {
                useOpenssl = true;
                Native.prepareLibForBuildAndLoad("wns_en","wnslib");
                OpenSSLNative.native_init();
                loaded = true;
            }
        }
        catch (Throwable t) {
            WnsLog.e(TAG, "load wns_en failed", t);
            loaded = false;
        }
    }

    /**
     * Retries the load on each call while loaded is false. In Java mode that means it logs and
     * returns false every time.
     */
    public static boolean isLoaded() {
        if (!loaded) {
            OpenSSLNative.loadNativeLib();
        }
        return loaded;
    }

    public static native void native_init();

    private native byte[] generatePubKey(String pri);

    private native byte[] generatePriKey(byte[] srvPub, String pri);

    private native void release();

    public OpenSSLNative() {
    }

    /**
     * Native resources are released only in native mode.
     */
    public void finalize() {
        WnsLog.e(TAG, "finalize");
        if (useOpenssl) {
            this.release();
        }
    }

    /**
     * In Java mode pri is not used. Each call makes a fresh 256-bit EC pair, replacing any earlier
     * private key, and returns the public key in its X.509 encoding. Any failure is logged and
     * null is returned.
     */
    public byte[] generatePubKeyPro(String pri) {
        byte[] key = null;
        if (useOpenssl) {
            if (OpenSSLNative.isLoaded()) {
                key = this.generatePubKey(pri);
            }
        } else {
            try {
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
                keyGen.initialize(256, new SecureRandom());
                KeyPair keyPair = keyGen.generateKeyPair();
                this.privateKey = keyPair.getPrivate();
                PublicKey publicKey = keyPair.getPublic();
                key = publicKey.getEncoded();
            }
            catch (NoSuchAlgorithmException e) {
                WnsLog.e(TAG, "generatePubKeyPro, NoSuchAlgorithmException", e);
            }
            catch (Exception e) {
                WnsLog.e(TAG, "generatePriKeyPro, Exception", e);
            }
        }
        WnsLog.d(TAG, "get pubKey, size = " + (key == null ? 0 : key.length));
        return key;
    }

    /**
     * srvPub must be X.509-encoded, the form generatePubKeyPro returns. In Java mode pri is not
     * used. If generatePubKeyPro has not succeeded on this instance, the private key is null, key
     * agreement fails and null is returned.
     */
    public byte[] generatePriKeyPro(byte[] srvPub, String pri) {
        byte[] shareKey = null;
        if (useOpenssl) {
            if (OpenSSLNative.isLoaded()) {
                shareKey = this.generatePriKey(srvPub, pri);
            }
        } else {
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(srvPub);
                PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
                KeyAgreement keyAgree = KeyAgreement.getInstance("ECDH");
                keyAgree.init(this.privateKey);
                keyAgree.doPhase(publicKey, true);
                // The ECDH secret is turned into a DES key, and its encoded bytes are what this
                // method returns.
                SecretKey key = keyAgree.generateSecret("DES");
                shareKey = key.getEncoded();
            }
            catch (InvalidKeySpecException e) {
                WnsLog.e(TAG, "generatePriKeyPro, InvalidKeySpecException", e);
            }
            catch (InvalidKeyException e) {
                WnsLog.e(TAG, "generatePriKeyPro, InvalidKeyException", e);
            }
            catch (NoSuchAlgorithmException e) {
                WnsLog.e(TAG, "generatePriKeyPro, NoSuchAlgorithmException", e);
            }
            catch (Exception e) {
                WnsLog.e(TAG, "generatePriKeyPro, Exception", e);
            }
        }
        WnsLog.d(TAG, "get sharedKey, size = " + (shareKey == null ? 0 : shareKey.length));
        return shareKey;
    }

    static {
        OpenSSLNative.loadNativeLib();
    }
}
