/*
 * Holds a ten-field reply (an int, four strings, two longs, two nested structs and a byte array)
 * and moves it to and from JCE tagged form. writeTo and readFrom both use tags 0, 1 and 3 through
 * 10, and tag 2 is never used. Strings, structs and the array are written only when non-null,
 * while the int and both longs are always written. Every tag is read as optional, and three static
 * prototypes, built when the class loads, tell the stream which types to decode for tags 6, 7 and
 * 8.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public final class WnsCmdGetUidByBusiIdRsp extends JceStruct {

	public WnsCmdGetUidByBusiIdRsp() {
		Zygote.class.getName();
		// isRegister starts at -1 rather than 0, and readFrom passes the current value as its
		// default, so a freshly built object keeps -1 when tag 0 is missing.
		isRegister = -1;
		openid = "";
		uid = "";
		refreshtoken = "";
		expire_time = 0L;
		secret_key = null;
		stUserInfo = null;
		extra = null;
		accesstoken = "";
		accesstoken_expire = 0L;
	}

	public WnsCmdGetUidByBusiIdRsp(int isRegister, String openid, String uid, String refreshtoken, long expire_time, WnsCmdLoginRsp secret_key, UserInfo stUserInfo, 
			byte extra[], String accesstoken, long accesstoken_expire) {
		Zygote.class.getName();
		this.isRegister = -1;
		this.openid = "";
		this.uid = "";
		this.refreshtoken = "";
		this.expire_time = 0L;
		this.secret_key = null;
		this.stUserInfo = null;
		this.extra = null;
		this.accesstoken = "";
		this.accesstoken_expire = 0L;
		this.isRegister = isRegister;
		this.openid = openid;
		this.uid = uid;
		this.refreshtoken = refreshtoken;
		this.expire_time = expire_time;
		this.secret_key = secret_key;
		this.stUserInfo = stUserInfo;
		this.extra = extra;
		this.accesstoken = accesstoken;
		this.accesstoken_expire = accesstoken_expire;
	}

	public void writeTo(JceOutputStream out) {
		out.write(isRegister, 0);
		if (openid != null) out.write(openid, 1);
		if (uid != null) out.write(uid, 3);
		if (refreshtoken != null) out.write(refreshtoken, 4);
		// Longs have no null state, so expire_time and accesstoken_expire are written even when
		// they are 0.
		out.write(expire_time, 5);
		if (secret_key != null) out.write(secret_key, 6);
		if (stUserInfo != null) out.write(stUserInfo, 7);
		if (extra != null) out.write(extra, 8);
		if (accesstoken != null)
			out.write(accesstoken, 9);
		out.write(accesstoken_expire, 10);
	}

	/**
	 * These are shared by all instances and are only type templates; readFrom casts what the
	 * stream returns for tags 6 to 8 to these types.
	 */
	static WnsCmdLoginRsp cache_secret_key = new WnsCmdLoginRsp();
	static UserInfo cache_stUserInfo = new UserInfo();
	static byte cache_extra[] = (new byte[] {
		0
	});
	public void readFrom(JceInputStream in) {
		isRegister = in.read(isRegister, 0, false);
		openid = in.readString(1, false);
		uid = in.readString(3, false);
		refreshtoken = in.readString(4, false);
		expire_time = in.read(expire_time, 5, false);
		secret_key = (WnsCmdLoginRsp)in.read(cache_secret_key, 6, false);
		stUserInfo = (UserInfo)in.read(cache_stUserInfo, 7, false);
		extra = (byte[])in.read(cache_extra, 8, false);
		accesstoken = in.readString(9, false);
		accesstoken_expire = in.read(accesstoken_expire, 10, false);
	}

	public int isRegister;
	public String openid;
	public String uid;
	public String refreshtoken;
	public long expire_time;
	public WnsCmdLoginRsp secret_key;
	public UserInfo stUserInfo;
	public byte extra[];
	public String accesstoken;
	public long accesstoken_expire;

}
