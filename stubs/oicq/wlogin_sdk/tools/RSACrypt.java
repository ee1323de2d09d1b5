/* Stands in for the sign-in SDK's RSA helper (oicq.wlogin_sdk.tools.RSACrypt): RSA/PKCS#1 with a key pair of its own. */
package oicq.wlogin_sdk.tools;

import android.content.Context;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSACrypt {
    private KeyPair pair;

    public RSACrypt(Context ctx) {
    }

    public void GenRSAKey() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            pair = gen.generateKeyPair();
        } catch (Exception e) {
            pair = null;
        }
    }

    public byte[] get_pub_key() {
        return pair == null ? null : pair.getPublic().getEncoded();
    }

    /** Encrypts with the given X.509 public key; null when there is no key. */
    public byte[] EncryptData(byte[] pubKey, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pubKey)));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts with this object's private key; null without a key pair or on bad data. */
    public byte[] DecryptData(byte[] unused, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, pair.getPrivate());
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
