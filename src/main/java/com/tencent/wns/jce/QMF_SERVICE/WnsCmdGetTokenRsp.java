/*
 * Carries a list of TokenInfo records under JCE tag 0. writeTo skips a null list, and readFrom
 * decodes the tag using a static sample list.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class WnsCmdGetTokenRsp extends JceStruct
{
    public ArrayList<TokenInfo> tokens;

    public WnsCmdGetTokenRsp()
    {
        Zygote.class.getName();
        this.tokens = null;
    }

    public WnsCmdGetTokenRsp(ArrayList<TokenInfo> tokens)
    {
        Zygote.class.getName();
        this.tokens = null;

        this.tokens = tokens;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.tokens)
            _os.write(this.tokens, 0);
    }

    /**
     * The static block fills this list with one default TokenInfo when the class is loaded, so the
     * sample is ready before the first readFrom call.
     */
    static ArrayList<TokenInfo> cache_tokens = new ArrayList();

    public void readFrom(JceInputStream _is)
    {
        // The sample list's element type tells the stream to decode each entry as a TokenInfo.
        this.tokens = ((ArrayList)_is.read(cache_tokens, 0, false));
    }
    static {
        TokenInfo info = new TokenInfo();

        cache_tokens.add(info);
    }
}
