/*
 * Decodes a response holding a string, a nested WnsCmdLoginRsp struct and a byte array under JCE
 * tags 0, 1 and 2. writeTo emits only the non-null fields. readFrom builds its type samples on
 * first use, and they are shared by every instance.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class WnsCmdGetAnonymousUidBusiRsp extends JceStruct
{
    public String anonymousId;
    /**
     * A nested struct, which the stream encodes as its own tagged sub-record under tag 1.
     */
    public WnsCmdLoginRsp secret_key;
    public byte[] extra;

    public WnsCmdGetAnonymousUidBusiRsp()
    {
        Zygote.class.getName();
        this.anonymousId = "";

        this.secret_key = null;

        this.extra = null;
    }

    public WnsCmdGetAnonymousUidBusiRsp(String anonymousId, WnsCmdLoginRsp secret_key, byte[] extra)
    {
        Zygote.class.getName();
        this.anonymousId = "";

        this.secret_key = null;

        this.extra = null;

        this.anonymousId = anonymousId;
        this.secret_key = secret_key;
        this.extra = extra;
    }

    /**
     * Every field is an object, so each tag can be absent. A default instance writes only tag 0,
     * because anonymousId starts as "" and the other two fields start as null.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.anonymousId)
            _os.write(this.anonymousId, 0);
        if (null != this.secret_key)
            _os.write(this.secret_key, 1);
        if (null != this.extra)
            _os.write(this.extra, 2);
    }

    /**
     * A default WnsCmdLoginRsp kept as a type sample, so the stream decodes tag 1 into that struct
     * type.
     */
    static WnsCmdLoginRsp cache_secret_key;
    static byte[] cache_extra;

    public void readFrom(JceInputStream _is)
    {
        this.anonymousId = _is.readString(0, false);

        if (cache_secret_key == null) {
            cache_secret_key = new WnsCmdLoginRsp();
        }
        this.secret_key = ((WnsCmdLoginRsp)_is.read(cache_secret_key, 1, false));

        if (cache_extra == null) {
            cache_extra = new byte[1];
            cache_extra[0] = 0;
        }

        // Tag 2 is decoded as a byte array because the sample passed in is a byte array.
        this.extra = ((byte[])_is.read(cache_extra, 2, false));
    }
}
