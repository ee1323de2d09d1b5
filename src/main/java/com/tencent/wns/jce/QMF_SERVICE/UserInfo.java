/*
 * Carries six string fields and one byte flag, and maps them to JCE tags 0 to 5 for the strings
 * and tag 6 for the byte. writeTo skips any null string, and readFrom reads every tag as optional,
 * so partial records decode without failing. display and displaySimple print the fields in tag
 * order. equals compares all seven fields through JceUtil.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class UserInfo extends JceStruct implements Cloneable
{
    /**
     * The string fields start as "" from both constructors, but setters, constructor arguments or
     * readFrom can make them null.
     */
    public String nickname;
    public String sex;
    public String country;
    public String province;
    public String city;
    public String logo;
    public byte isClosed;

    public String className()
    {
        return "QMF_SERVICE.UserInfo";
    }

    public String fullClassName() {
        return "com.tencent.wns.jce.QMF_SERVICE.UserInfo";
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.nickname, "nickname");
        _ds.display(this.sex, "sex");
        _ds.display(this.country, "country");
        _ds.display(this.province, "province");
        _ds.display(this.city, "city");
        _ds.display(this.logo, "logo");
        _ds.display(this.isClosed, "isClosed");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Every field except isClosed passes true, so only the final field is printed without a
        // trailing separator.
        _ds.displaySimple(this.nickname, true);
        _ds.displaySimple(this.sex, true);
        _ds.displaySimple(this.country, true);
        _ds.displaySimple(this.province, true);
        _ds.displaySimple(this.city, true);
        _ds.displaySimple(this.logo, true);
        _ds.displaySimple(this.isClosed, false);
    }

    public UserInfo()
    {
        Zygote.class.getName();
        this.nickname = "";
        this.sex = "";
        this.country = "";
        this.province = "";
        this.city = "";
        this.logo = "";

        this.isClosed = 0;
    }

    /**
     * The arguments overwrite the "" defaults directly, so a null argument stays null and writeTo
     * then omits that tag.
     */
    public UserInfo(String nickname, String sex, String country, String province, String city, String logo, byte isClosed)
    {
        Zygote.class.getName();
        this.nickname = "";
        this.sex = "";
        this.country = "";
        this.province = "";
        this.city = "";
        this.logo = "";

        this.isClosed = 0;

        this.nickname = nickname;
        this.sex = sex;
        this.country = country;
        this.province = province;
        this.city = city;
        this.logo = logo;
        this.isClosed = isClosed;
    }

    public String getNickname() {
        return this.nickname; }

    public void setNickname(String nickname) {
        this.nickname = nickname; }

    public String getSex() {
        return this.sex; }

    public void setSex(String sex) {
        this.sex = sex; }

    public String getCountry() {
        return this.country; }

    public void setCountry(String country) {
        this.country = country; }

    public String getProvince() {
        return this.province; }

    public void setProvince(String province) {
        this.province = province; }

    public String getCity() {
        return this.city; }

    public void setCity(String city) {
        this.city = city; }

    public String getLogo() {
        return this.logo; }

    public void setLogo(String logo) {
        this.logo = logo; }

    public byte getIsClosed() {
        return this.isClosed; }

    public void setIsClosed(byte isClosed) {
        this.isClosed = isClosed; }

    /**
     * The chained && returns false at the first field that differs, starting with nickname.
     */
    public boolean equals(Object o) {
        if (o == null) return false;
        UserInfo t = (UserInfo)o;
        return (
                JceUtil.equals(this.nickname, t.nickname) &&
                        JceUtil.equals(this.sex, t.sex) &&
                        JceUtil.equals(this.country, t.country) &&
                        JceUtil.equals(this.province, t.province) &&
                        JceUtil.equals(this.city, t.city) &&
                        JceUtil.equals(this.logo, t.logo) &&
                        JceUtil.equals(this.isClosed, t.isClosed));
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
     * Each string tag is written only when its field is non-null. isClosed is always written under
     * tag 6.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.nickname)
            _os.write(this.nickname, 0);
        if (null != this.sex)
            _os.write(this.sex, 1);
        if (null != this.country)
            _os.write(this.country, 2);
        if (null != this.province)
            _os.write(this.province, 3);
        if (null != this.city)
            _os.write(this.city, 4);
        if (null != this.logo)
            _os.write(this.logo, 5);
        _os.write(this.isClosed, 6);
    }

    public void readFrom(JceInputStream _is)
    {
        // No current value is passed to readString, so the string fields do not keep their earlier
        // values the way isClosed does.
        this.nickname = _is.readString(0, false);

        this.sex = _is.readString(1, false);

        this.country = _is.readString(2, false);

        this.province = _is.readString(3, false);

        this.city = _is.readString(4, false);

        this.logo = _is.readString(5, false);

        // The current byte is passed as the fallback, so a missing tag 6 leaves isClosed as it
        // was, which is 0 on a fresh instance.
        this.isClosed = _is.read(this.isClosed, 6, false);
    }
}
