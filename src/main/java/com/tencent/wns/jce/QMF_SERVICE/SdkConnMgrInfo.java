/*
 * Holds three byte fields and serializes them in the JCE tagged format under tags 0, 1 and 2.
 * readFrom reads the same tags back as optional fields. Each field is a primitive, so writeTo
 * writes every tag every time. display and displaySimple format the fields for logs, and equals
 * compares them one by one.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class SdkConnMgrInfo extends JceStruct implements Cloneable
{
    /**
     * All three bytes default to 0 in both constructors. They are read and written only by value,
     * with no range check.
     */
    public byte ip_principle;
    public byte apn_type;
    public byte is_bgd;

    public String className()
    {
        return "QMF_SERVICE.SdkConnMgrInfo";
    }

    /**
     * Unlike className, this name includes the Java package.
     */
    public String fullClassName() {
        return "com.tencent.wns.jce.QMF_SERVICE.SdkConnMgrInfo";
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ip_principle, "ip_principle");
        _ds.display(this.apn_type, "apn_type");
        _ds.display(this.is_bgd, "is_bgd");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Only the last field is displayed without the trailing-separator flag.
        _ds.displaySimple(this.ip_principle, true);
        _ds.displaySimple(this.apn_type, true);
        _ds.displaySimple(this.is_bgd, false);
    }

    public SdkConnMgrInfo()
    {
        Zygote.class.getName();
        this.ip_principle = 0;

        this.apn_type = 0;

        this.is_bgd = 0;
    }

    /**
     * The zero defaults are assigned and then replaced by the arguments, so the instance ends up
     * holding exactly the bytes passed in.
     */
    public SdkConnMgrInfo(byte ip_principle, byte apn_type, byte is_bgd)
    {
        Zygote.class.getName();
        this.ip_principle = 0;

        this.apn_type = 0;

        this.is_bgd = 0;

        this.ip_principle = ip_principle;
        this.apn_type = apn_type;
        this.is_bgd = is_bgd;
    }

    public byte getIp_principle() {
        return this.ip_principle; }

    public void setIp_principle(byte ip_principle) {
        this.ip_principle = ip_principle; }

    public byte getApn_type() {
        return this.apn_type; }

    public void setApn_type(byte apn_type) {
        this.apn_type = apn_type; }

    public byte getIs_bgd() {
        return this.is_bgd; }

    public void setIs_bgd(byte is_bgd) {
        this.is_bgd = is_bgd; }

    /**
     * The fields are compared in declaration order, and the && chain stops at the first byte that
     * differs.
     */
    public boolean equals(Object o) {
        if (o == null) return false;
        SdkConnMgrInfo t = (SdkConnMgrInfo)o;
        return (
                JceUtil.equals(this.ip_principle, t.ip_principle) &&
                        JceUtil.equals(this.apn_type, t.apn_type) &&
                        JceUtil.equals(this.is_bgd, t.is_bgd));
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

    /**
     * The order and tag numbers here must stay in step with readFrom, or decoded fields land in
     * the wrong member.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.ip_principle, 0);
        _os.write(this.apn_type, 1);
        _os.write(this.is_bgd, 2);
    }

    public void readFrom(JceInputStream _is)
    {
        // Each read passes the field's current value as the fallback for a missing tag. For
        // example, if tag 1 is absent, apn_type stays 0 on a fresh instance.
        this.ip_principle = _is.read(this.ip_principle, 0, false);

        this.apn_type = _is.read(this.apn_type, 1, false);

        this.is_bgd = _is.read(this.is_bgd, 2, false);
    }
}
