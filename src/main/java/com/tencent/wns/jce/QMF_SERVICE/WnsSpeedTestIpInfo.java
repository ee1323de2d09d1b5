/*
 * Describes one address to test, made of an int ip, a domain string and a short port, encoded as a
 * JCE struct at tags 0, 1 and 2. All three tags are optional on read, and domain is written only
 * when non-null, so this struct may be encoded with any of its tags absent.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsSpeedTestIpInfo extends JceStruct implements Cloneable {
    public String domain;
    public int ip;
    public short port;

    public String className() {
        return "QMF_SERVICE.WnsSpeedTestIpInfo";
    }

    public String fullClassName() {
        return "com.tencent.wns.jce.QMF_SERVICE.WnsSpeedTestIpInfo";
    }

    public WnsSpeedTestIpInfo() {
        Zygote.class.getName();
        this.ip = 0;
        this.domain = "";
        this.port = (short) 0;
    }

    /**
     * Fields are first set to zero and the empty string and then to the arguments; a null domain
     * is stored as null, which makes writeTo skip tag 1.
     */
    public WnsSpeedTestIpInfo(int ip, String domain, short port) {
        Zygote.class.getName();
        this.ip = 0;
        this.domain = "";
        this.port = (short) 0;
        this.ip = ip;
        this.domain = domain;
        this.port = port;
    }

    public int getIp() {
        return this.ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public short getPort() {
        return this.port;
    }

    public void setPort(short port) {
        this.port = port;
    }

    /**
     * Compares ip, domain and port through JceUtil.equals; a null argument gives false.
     */
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null) {
            WnsSpeedTestIpInfo other = (WnsSpeedTestIpInfo) o;
            if (JceUtil.equals(this.ip, other.ip) && JceUtil.equals(this.domain, other.domain) && JceUtil.equals(this.port, other.port)) {
                equal = true;
            }
        }
        return equal;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    /**
     * Tags are written in order 0, 1, 2; ip and port are always written, so tag 1 is the only one
     * that can be missing from the output.
     */
    public void writeTo(JceOutputStream os) {
        os.write(this.ip, 0);
        if (this.domain != null) {
            os.write(this.domain, 1);
        }
        os.write(this.port, 2);
    }

    public void readFrom(JceInputStream is) {
        // No tag is required: for ip and port the current field value is the fallback when the tag
        // is absent, for example 0 on a freshly built object.
        this.ip = is.read(this.ip, 0, false);
        this.domain = is.readString(1, false);
        this.port = is.read(this.port, 2, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.ip, "ip");
        jd.display(this.domain, "domain");
        jd.display(this.port, "port");
    }

    /**
     * Unlabelled values; the false passed with port ends the list without a separator.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.displaySimple(this.ip, true);
        jd.displaySimple(this.domain, true);
        jd.displaySimple(this.port, false);
    }
}
