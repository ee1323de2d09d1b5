/*
 * Builds a request carrying two byte arrays and a byte flag, and converts it to and from JCE tags
 * 0, 1 and 2. The two arrays are optional on both sides: writeTo skips a null array, and readFrom
 * uses one-byte sample arrays to tell the stream the field type.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class WnsCmdGetAnonymousUidBusiReq extends JceStruct
{
    /**
     * Both arrays default to null, so a freshly built request writes only tag 2.
     */
    public byte[] public_clientkey;
    public byte[] extra;
    public byte keyfail;

    public WnsCmdGetAnonymousUidBusiReq()
    {
        Zygote.class.getName();
        this.public_clientkey = null;

        this.extra = null;

        this.keyfail = 0;
    }

    public WnsCmdGetAnonymousUidBusiReq(byte[] public_clientkey, byte[] extra, byte keyfail)
    {
        Zygote.class.getName();
        this.public_clientkey = null;

        this.extra = null;

        this.keyfail = 0;

        this.public_clientkey = public_clientkey;
        this.extra = extra;
        this.keyfail = keyfail;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.public_clientkey)
            _os.write(this.public_clientkey, 0);
        if (null != this.extra)
            _os.write(this.extra, 1);
        _os.write(this.keyfail, 2);
    }

    /**
     * Shared static samples that are created on the first readFrom call. Their single zero byte
     * only tells the stream that the value is a byte array.
     */
    static byte[] cache_public_clientkey;
    static byte[] cache_extra;

    public void readFrom(JceInputStream _is)
    {
        if (cache_public_clientkey == null) {
            cache_public_clientkey = new byte[1];
            cache_public_clientkey[0] = 0;
        }

        this.public_clientkey = ((byte[])_is.read(cache_public_clientkey, 0, false));

        if (cache_extra == null) {
            cache_extra = new byte[1];
            cache_extra[0] = 0;
        }

        this.extra = ((byte[])_is.read(cache_extra, 1, false));

        // Passing the current keyfail as the fallback keeps its value when tag 2 is absent.
        this.keyfail = _is.read(this.keyfail, 2, false);
    }
}
