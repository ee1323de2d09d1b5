/*
 * Carries four long timing counters, conect, upstream, downstram and accepy, as a JCE struct with
 * tags 0 to 3 in that order. It is nested inside WnsReportTestIpInfo at tag 4, so its writeTo and
 * readFrom run within that record's serialization. Every tag is always written and required on
 * read, so the encoded form has no optional parts.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsSpeedLatencyInfo extends JceStruct implements Cloneable {
    public long accepy;
    public long conect;
    public long downstram;
    public long upstream;

    public String className() {
        return "QMF_SERVICE.WnsSpeedLatencyInfo";
    }

    public String fullClassName() {
        return "com.tencent.wns.jce.QMF_SERVICE.WnsSpeedLatencyInfo";
    }

    public WnsSpeedLatencyInfo() {
        Zygote.class.getName();
        this.conect = 0;
        this.upstream = 0;
        this.downstram = 0;
        this.accepy = 0;
    }

    /**
     * Arguments follow tag order, with conect first; each field is zeroed and then set, so new
     * WnsSpeedLatencyInfo(5, 6, 7, 8) writes 5 at tag 0 and 8 at tag 3.
     */
    public WnsSpeedLatencyInfo(long conect, long upstream, long downstram, long accepy) {
        Zygote.class.getName();
        this.conect = 0;
        this.upstream = 0;
        this.downstram = 0;
        this.accepy = 0;
        this.conect = conect;
        this.upstream = upstream;
        this.downstram = downstram;
        this.accepy = accepy;
    }

    public long getConect() {
        return this.conect;
    }

    public void setConect(long conect) {
        this.conect = conect;
    }

    public long getUpstream() {
        return this.upstream;
    }

    public void setUpstream(long upstream) {
        this.upstream = upstream;
    }

    public long getDownstram() {
        return this.downstram;
    }

    public void setDownstram(long downstram) {
        this.downstram = downstram;
    }

    public long getAccepy() {
        return this.accepy;
    }

    public void setAccepy(long accepy) {
        this.accepy = accepy;
    }

    /**
     * Equal only when all four counters match under JceUtil.equals; a null argument gives false.
     */
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null) {
            WnsSpeedLatencyInfo other = (WnsSpeedLatencyInfo) o;
            if (JceUtil.equals(this.conect, other.conect) && JceUtil.equals(this.upstream, other.upstream) && JceUtil.equals(this.downstram, other.downstram) && JceUtil.equals(this.accepy, other.accepy)) {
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
     * Object.clone copies the four primitive longs, so the copy shares no state with the original;
     * null is returned only if cloning is refused.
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

    public void writeTo(JceOutputStream os) {
        os.write(this.conect, 0);
        os.write(this.upstream, 1);
        os.write(this.downstram, 2);
        os.write(this.accepy, 3);
    }

    public void readFrom(JceInputStream is) {
        // All four tags are required, so a stream missing any counter is rejected instead of
        // falling back to a default; the current value only selects the long read.
        this.conect = is.read(this.conect, 0, true);
        this.upstream = is.read(this.upstream, 1, true);
        this.downstram = is.read(this.downstram, 2, true);
        this.accepy = is.read(this.accepy, 3, true);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.display(this.conect, "conect");
        jd.display(this.upstream, "upstream");
        jd.display(this.downstram, "downstram");
        jd.display(this.accepy, "accepy");
    }

    /**
     * Unlabelled values in tag order; the false passed with accepy drops the trailing separator.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jd = new JceDisplayer(sb, level);
        jd.displaySimple(this.conect, true);
        jd.displaySimple(this.upstream, true);
        jd.displaySimple(this.downstram, true);
        jd.displaySimple(this.accepy, false);
    }
}
