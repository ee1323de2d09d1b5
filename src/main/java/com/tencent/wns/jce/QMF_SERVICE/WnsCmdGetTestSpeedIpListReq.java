/*
 * Wraps a single byte in a request struct and serializes it as JCE tag 0. It is the only reader in
 * this code that treats its field as required. The display methods, equals and clone all work on
 * that one field.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsCmdGetTestSpeedIpListReq extends JceStruct implements Cloneable
{
    /**
     * Defaults to 0 in both constructors. Any byte value is accepted.
     */
    public byte apn;

    public String className()
    {
        return "QMF_SERVICE.WnsCmdGetTestSpeedIpListReq";
    }

    public String fullClassName() {
        return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTestSpeedIpListReq";
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.apn, "apn");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // false is passed because apn is the only field, so nothing follows it.
        _ds.displaySimple(this.apn, false);
    }

    public WnsCmdGetTestSpeedIpListReq()
    {
        Zygote.class.getName();
        this.apn = 0;
    }

    public WnsCmdGetTestSpeedIpListReq(byte apn)
    {
        Zygote.class.getName();
        this.apn = 0;

        this.apn = apn;
    }

    public byte getApn() {
        return this.apn; }

    public void setApn(byte apn) {
        this.apn = apn; }

    public boolean equals(Object o) {
        if (o == null) return false;
        WnsCmdGetTestSpeedIpListReq t = (WnsCmdGetTestSpeedIpListReq)o;
        // The result depends only on apn, since that is the only field.
        return JceUtil.equals(this.apn, t.apn);
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // Always written, because a primitive byte cannot be null.
        _os.write(this.apn, 0);
    }

    public void readFrom(JceInputStream _is)
    {
        // Marked required: if tag 0 is missing, the stream raises an error instead of returning
        // the current value as a fallback.
        this.apn = _is.read(this.apn, 0, true);
    }
}
