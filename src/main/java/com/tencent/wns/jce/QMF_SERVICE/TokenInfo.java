/*
 * Encodes and decodes a token record, made of an int type, a byte array and a long, as JCE fields
 * with tags 0, 1 and 2. readFrom mirrors writeTo tag for tag.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class TokenInfo extends JceStruct
{

    public int type;
    public byte[] token;
    public long expire_in;

    public TokenInfo()
    {
        Zygote.class.getName();
        // The type defaults to -1, not 0, so reading a stream that lacks tag 0 into a fresh
        // instance leaves type at -1.
        this.type = -1;

        this.token = null;

        this.expire_in = 0L;
    }

    public TokenInfo(int type, byte[] token, long expire_in)
    {
        Zygote.class.getName();
        this.type = -1;

        this.token = null;

        this.expire_in = 0L;

        this.type = type;
        this.token = token;
        this.expire_in = expire_in;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);
        // A null token is omitted from the output, while type and expire_in are always written.
        if (null != this.token)
            _os.write(this.token, 1);
        _os.write(this.expire_in, 2);
    }

    /**
     * A one-byte sample array, filled in the static block. Passing it to the stream makes the
     * stream decode tag 1 as a byte array.
     */
    static byte[] cache_token = new byte[1];

    static {
        cache_token[0] = 0;
    }

    public void readFrom(JceInputStream _is)
    {
        this.type = _is.read(this.type, 0, false);

        this.token = ((byte[])_is.read(cache_token, 1, false));

        this.expire_in = _is.read(this.expire_in, 2, false);
    }
}
