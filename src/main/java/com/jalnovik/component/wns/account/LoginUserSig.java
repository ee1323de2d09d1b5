/*
 * Holds one login's signature material: the A2, B2 and B2Gt byte arrays, the sid and sKey strings,
 * optional openid and openkey bytes, and the st and stKey pair. Values come in through the
 * constructors or setters. The getters hand out the stored references, so a caller that changes a
 * returned array changes this object.
 */
package com.jalnovik.component.wns.account;

public class LoginUserSig {
    private byte[] A2;
    private byte[] B2;
    private byte[] B2Gt;
    private String sid;
    private String sKey;
    private byte[] openid;
    private byte[] openkey;

    private byte[] st;
    private byte[] stKey;

    public LoginUserSig() {
    }

    /**
     * Delegates to the full constructor, so openid and openkey stay null.
     */
    public LoginUserSig(byte a2[], byte b2[], byte[] b2Gt, String sid, String sKey, byte[] st, byte[] stKey) {
        this(a2, b2, b2Gt, sid, sKey, null, null, st, stKey);
    }
    public LoginUserSig(byte a2[], byte b2[], byte[] b2Gt, String sid, String sKey, byte[] openid, byte[] openkey,
            byte[] st, byte[] stKey) {
        A2 = a2;
        B2 = b2;
        B2Gt = b2Gt;
        this.sid = sid;
        this.sKey = sKey;
        this.openid = openid;
        this.openkey = openkey;

        this.st = st;
        this.stKey = stKey;
    }
    public byte[] getOpenid() {
        return openid;
    }
    public void setOpenid(byte[] openid) {
        this.openid = openid;
    }
    public byte[] getOpenkey() {
        return openkey;
    }
    public void setOpenkey(byte[] openkey) {
        this.openkey = openkey;
    }
    public byte[] getA2() {
        return A2;
    }

    public void setA2(byte[] a2) {
        A2 = a2;
    }

    public byte[] getB2() {
        return B2;
    }

    public void setB2(byte[] b2) {
        B2 = b2;
    }

    public byte[] getB2Gt() {
        return B2Gt;
    }

    public void setB2Gt(byte[] b2Gt) {
        B2Gt = b2Gt;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getsKey() {
        return sKey;
    }

    public void setsKey(String sKey) {
        this.sKey = sKey;
    }

    /**
     * st and stKey have no setters, so they can only be given at construction.
     */
    public byte[] getSt() {
        return st;
    }
    public byte[] getStKey() {
        return stKey;
    }

    /**
     * Returns an empty string whatever the fields hold, so printing the object shows none of them.
     */
    @Override
    public String toString() {
        return "";
    }

}
