/*
 * Holds a response made of a map from string keys to byte arrays, a string and an int, and
 * converts it to and from the JCE tagged binary format. writeTo emits the fields under tags 0, 1
 * and 2, and readFrom reads the same tags back as optional fields, so the two methods must keep
 * the same tag numbers. display and displaySimple format the fields for logging. equals compares
 * the three fields through JceUtil.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.Map;

public final class mobile_get_config_rsp extends JceStruct implements Cloneable
{
    /**
     * Left null by the no-argument constructor, and writeTo then writes no tag 0 at all.
     */
    public Map<String,byte []> config;
    public String cookies;
    public int scene_flag;

    /**
     * Returns the short name, which is the same string fullClassName returns in this class.
     */
    public String className()
    {
        return "QMF_PROTOCAL.mobile_get_config_rsp";
    }

    public String fullClassName() {
        return "QMF_PROTOCAL.mobile_get_config_rsp";
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.config, "config");
        _ds.display(this.cookies, "cookies");
        _ds.display(this.scene_flag, "scene_flag");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field except the last one, so the last field gets no trailing
        // separator.
        _ds.displaySimple(this.config, true);
        _ds.displaySimple(this.cookies, true);
        _ds.displaySimple(this.scene_flag, false);
    }

    public mobile_get_config_rsp()
    {
        Zygote.class.getName();
        this.config = null;
        this.cookies = "";
        this.scene_flag = 0;
    }

    public mobile_get_config_rsp(Map<String,byte []> config, String cookies, int scene_flag)
    {
        Zygote.class.getName();
        // The defaults are set first and then overwritten, so a null argument stays null instead
        // of falling back to the default. For example, passing null for cookies leaves it null,
        // and writeTo then skips tag 1.
        this.config = null;
        this.cookies = "";
        this.scene_flag = 0;
        this.config = config;
        this.cookies = cookies;
        this.scene_flag = scene_flag;
    }

    public Map<String,byte []> getConfig() {
        return this.config; }

    public void setConfig(Map<String,byte []> config) {
        this.config = config; }

    public String getCookies() {
        return this.cookies; }

    public void setCookies(String cookies) {
        this.cookies = cookies; }

    public int getScene_flag() {
        return this.scene_flag; }

    public void setScene_flag(int scene_flag) {
        this.scene_flag = scene_flag; }

    public boolean equals(Object o) {
        if (o == null) return false;
        mobile_get_config_rsp t = (mobile_get_config_rsp)o;
        return (
                JceUtil.equals(this.config, t.config) &&
                        JceUtil.equals(this.cookies, t.cookies) &&
                        JceUtil.equals(this.scene_flag, t.scene_flag));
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
        // A null map or string is not written, so its tag is missing from the output. The
        // primitive scene_flag is always written.
        if (null != this.config)
            _os.write(this.config, 0);
        if (null != this.cookies)
            _os.write(this.cookies, 1);
        _os.write(this.scene_flag, 2);
    }

    /**
     * A shared static sample that every instance reuses. It is built on the first readFrom call,
     * and only its entry's key and value types matter to the stream.
     */
    static Map<String,byte []> cache_config;

    public void readFrom(JceInputStream _is)
    {
        // Sample map telling the stream which key and value types to read
        if (cache_config == null) {
            cache_config = new HashMap();
            byte[] sampleValue = { 0 };

            cache_config.put("", sampleValue);
        }
        // Optional read: a stream without tag 0 does not fail here.
        this.config = ((Map)_is.read(cache_config, 0, false));

        this.cookies = _is.readString(1, false);

        // The current value is passed as the fallback, so when tag 2 is absent scene_flag keeps
        // what it held before, which is 0 on a fresh instance.
        this.scene_flag = _is.read(this.scene_flag, 2, false);
    }
}
