/*
 * Carries a list of WnsSpeedTestIpInfo records under JCE tag 0. readFrom uses a lazily built
 * one-element sample list to tell the stream the element type. The display methods, equals and
 * clone work on that list alone.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class WnsCmdGetTestSpeedIpListRsp extends JceStruct implements Cloneable
{
    /**
     * Null by default, and writeTo then omits tag 0 entirely.
     */
    public ArrayList<WnsSpeedTestIpInfo> test_ip_info;

    public String className()
    {
        return "QMF_SERVICE.WnsCmdGetTestSpeedIpListRsp";
    }

    public String fullClassName() {
        return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTestSpeedIpListRsp";
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The list is handed to JceDisplayer as a whole, which formats each element in turn.
        _ds.display(this.test_ip_info, "test_ip_info");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.test_ip_info, false);
    }

    public WnsCmdGetTestSpeedIpListRsp()
    {
        Zygote.class.getName();
        this.test_ip_info = null;
    }

    public WnsCmdGetTestSpeedIpListRsp(ArrayList<WnsSpeedTestIpInfo> test_ip_info)
    {
        Zygote.class.getName();
        this.test_ip_info = null;

        // The caller's list is stored as given, so later changes the caller makes to that list
        // show up in this struct.
        this.test_ip_info = test_ip_info;
    }

    public ArrayList<WnsSpeedTestIpInfo> getTest_ip_info() {
        return this.test_ip_info; }

    public void setTest_ip_info(ArrayList<WnsSpeedTestIpInfo> test_ip_info) {
        this.test_ip_info = test_ip_info; }

    public boolean equals(Object o) {
        if (o == null) return false;
        WnsCmdGetTestSpeedIpListRsp t = (WnsCmdGetTestSpeedIpListRsp)o;
        // Compares the two lists through JceUtil, so a null list and a list with elements are not
        // equal.
        return JceUtil.equals(this.test_ip_info, t.test_ip_info);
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
        // A null list produces no output for tag 0.
        if (null != this.test_ip_info)
            _os.write(this.test_ip_info, 0);
    }

    /**
     * A static sample shared by every instance and built on the first readFrom call. Its single
     * default element exists only to show the stream the element type.
     */
    static ArrayList<WnsSpeedTestIpInfo> cache_test_ip_info;

    public void readFrom(JceInputStream _is)
    {
        // Sample list telling the stream which element type to read
        if (cache_test_ip_info == null) {
            cache_test_ip_info = new ArrayList();
            WnsSpeedTestIpInfo info = new WnsSpeedTestIpInfo();

            cache_test_ip_info.add(info);
        }
        // Optional read: a stream without tag 0 does not fail.
        this.test_ip_info = ((ArrayList)_is.read(cache_test_ip_info, 0, false));
    }
}
