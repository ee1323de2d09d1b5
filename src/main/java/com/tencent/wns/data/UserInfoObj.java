package com.tencent.wns.data;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Profile of an OAuth user. The formatted form joins the fields with '#'; the safe form is that
 * text in base64, so it can sit inside the '|'-separated client record.
 */
public class UserInfoObj {
    private String nickName = "";
    private String gender = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String logo = "";
    private boolean closed;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String toFormatedStr() {
        return nickName + "#" + gender + "#" + country + "#" + province + "#" + city + "#" + logo + "#" + closed;
    }

    public String toSafeFormatedStr() {
        return Base64.encodeToString(toFormatedStr().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Null when the text holds fewer than seven fields; a '#' in the nickname stays in it. */
    public static UserInfoObj fromFormatedStr(String str) {
        String[] f = str == null ? null : str.split("#", -1);
        if (f == null || f.length < 7) {
            return null;
        }
        int n = f.length - 7;
        UserInfoObj info = new UserInfoObj();
        info.nickName = TextUtils.join("#", Arrays.copyOf(f, n + 1));
        info.gender = f[n + 1];
        info.country = f[n + 2];
        info.province = f[n + 3];
        info.city = f[n + 4];
        info.logo = f[n + 5];
        info.closed = Boolean.parseBoolean(f[n + 6]);
        return info;
    }

    public static UserInfoObj fromSafeFormatedStr(String str) {
        try {
            return fromFormatedStr(new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
