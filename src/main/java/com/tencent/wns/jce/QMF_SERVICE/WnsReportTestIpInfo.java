/*
 * Holds one report record of nine fields and converts it to and from the JCE tagged binary format,
 * using tags 0 to 8 for retCmd, ip, domain, port, latencyInfo, signal, apn, lbs and clientip in
 * that order. writeTo and readFrom must use the same tag for each field, because the tag, not the
 * position, links a value on the wire to its field. The nested latencyInfo is a
 * WnsSpeedLatencyInfo serialized inside this record at tag 4. display and displaySimple print the
 * same fields, in tag order, for logging.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsReportTestIpInfo extends JceStruct implements Cloneable {
    /**
     * Static, so one instance is shared by all records: the first readFrom call creates it, and
     * every later read passes it to the stream for tag 4.
     */
    static WnsSpeedLatencyInfo cache_latencyInfo;
    public int clientip;
    public byte apn;
    public short retCmd;
    public short port;
    public int ip;
    public String lbs;
    public WnsSpeedLatencyInfo latencyInfo;
    public String domain;
    public String signal;

    public String className() {
        return " WnsReportTestIpInfo";
    }

    public String fullClassName() {
        return " WnsReportTestIpInfo";
    }

    /**
     * A fresh object has zero numbers, empty strings and no latencyInfo, so it writes empty
     * strings instead of skipping tags 2, 5 and 7.
     */
    public WnsReportTestIpInfo() {
        Zygote.class.getName();
        this.retCmd = (short) 0;
        this.ip = 0;
        this.domain = "";
        this.port = (short) 0;
        this.latencyInfo = null;
        this.signal = "";
        this.apn = (byte) 0;
        this.lbs = "";
        this.clientip = 0;
    }

    /**
     * Every field is reset to its default and then overwritten with its argument; a null string
     * argument is stored as null, and writeTo then leaves that tag out.
     */
    public WnsReportTestIpInfo(short retCmd, int ip, String domain, short port, WnsSpeedLatencyInfo latencyInfo, String signal, byte apn, String lbs, int clientip) {
        Zygote.class.getName();
        this.retCmd = (short) 0;
        this.ip = 0;
        this.domain = "";
        this.port = (short) 0;
        this.latencyInfo = null;
        this.signal = "";
        this.apn = (byte) 0;
        this.lbs = "";
        this.clientip = 0;
        this.retCmd = retCmd;
        this.ip = ip;
        this.domain = domain;
        this.port = port;
        this.latencyInfo = latencyInfo;
        this.signal = signal;
        this.apn = apn;
        this.lbs = lbs;
        this.clientip = clientip;
    }

    public short getRetCmd() {
        return this.retCmd;
    }

    public void setRetCmd(short retCmd) {
        this.retCmd = retCmd;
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

    public WnsSpeedLatencyInfo getLatencyInfo() {
        return this.latencyInfo;
    }

    public void setLatencyInfo(WnsSpeedLatencyInfo latencyInfo) {
        this.latencyInfo = latencyInfo;
    }

    public String getSignal() {
        return this.signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public byte getApn() {
        return this.apn;
    }

    public void setApn(byte apn) {
        this.apn = apn;
    }

    public String getLbs() {
        return this.lbs;
    }

    public void setLbs(String lbs) {
        this.lbs = lbs;
    }

    public int getClientip() {
        return this.clientip;
    }

    public void setClientip(int clientip) {
        this.clientip = clientip;
    }

    /**
     * Two records match only when all nine fields match under JceUtil.equals, including the nested
     * latencyInfo; a null argument gives false.
     */
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null) {
            WnsReportTestIpInfo other = (WnsReportTestIpInfo) o;
            if (JceUtil.equals(this.retCmd, other.retCmd) && JceUtil.equals(this.ip, other.ip) && JceUtil.equals(this.domain, other.domain) && JceUtil.equals(this.port, other.port) && JceUtil.equals(this.latencyInfo, other.latencyInfo) && JceUtil.equals(this.signal, other.signal) && JceUtil.equals(this.apn, other.apn) && JceUtil.equals(this.lbs, other.lbs) && JceUtil.equals(this.clientip, other.clientip)) {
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

    /**
     * Object.clone makes a shallow copy, so the clone and the original share the same latencyInfo
     * object and strings; null is returned only if cloning is refused.
     */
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
     * Fields are written in tag order 0 to 8; the three strings are written only when non-null, so
     * a null string leaves its tag absent, while numbers and latencyInfo are always written.
     */
    public void writeTo(JceOutputStream os) {
        os.write(this.retCmd, 0);
        os.write(this.ip, 1);
        if (this.domain != null) {
            os.write(this.domain, 2);
        }
        os.write(this.port, 3);
        os.write(this.latencyInfo, 4);
        if (this.signal != null) {
            os.write(this.signal, 5);
        }
        os.write(this.apn, 6);
        if (this.lbs != null) {
            os.write(this.lbs, 7);
        }
        os.write(this.clientip, 8);
    }

    public void readFrom(JceInputStream is) {
        // Tags 0, 4 and 6 are read as required, so a stream lacking retCmd, latencyInfo or apn is
        // rejected by the stream; for the optional numbers the current field value is passed as
        // the fallback when the tag is absent.
        this.retCmd = is.read(this.retCmd, 0, true);
        this.ip = is.read(this.ip, 1, false);
        this.domain = is.readString(2, false);
        this.port = is.read(this.port, 3, false);
        // Lazy creation guarantees that tag 4 is always read with a non-null WnsSpeedLatencyInfo
        // argument.
        if (cache_latencyInfo == null) {
            cache_latencyInfo = new WnsSpeedLatencyInfo();
        }
        this.latencyInfo = (WnsSpeedLatencyInfo) is.read(cache_latencyInfo, 4, true);
        this.signal = is.readString(5, false);
        this.apn = is.read(this.apn, 6, true);
        this.lbs = is.readString(7, false);
        this.clientip = is.read(this.clientip, 8, false);
    }

    /**
     * Each field is labelled with its own name, in the same order as the tags.
     */
    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.retCmd, "retCmd");
        jd.display(this.ip, "ip");
        jd.display(this.domain, "domain");
        jd.display(this.port, "port");
        jd.display(this.latencyInfo, "latencyInfo");
        jd.display(this.signal, "signal");
        jd.display(this.apn, "apn");
        jd.display(this.lbs, "lbs");
        jd.display(this.clientip, "clientip");
    }

    /**
     * Values appear without labels; true after each value except the last asks for a separator, so
     * clientip ends the output without one.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.displaySimple(this.retCmd, true);
        jd.displaySimple(this.ip, true);
        jd.displaySimple(this.domain, true);
        jd.displaySimple(this.port, true);
        jd.displaySimple(this.latencyInfo, true);
        jd.displaySimple(this.signal, true);
        jd.displaySimple(this.apn, true);
        jd.displaySimple(this.lbs, true);
        jd.displaySimple(this.clientip, false);
    }
}
