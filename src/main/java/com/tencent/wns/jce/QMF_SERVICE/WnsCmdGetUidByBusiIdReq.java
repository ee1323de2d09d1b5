/*
 * Holds a request made of an int type, a string code and an optional byte array, and converts it
 * to and from JCE tagged form. writeTo always emits tag 0 and emits tags 1 and 2 only when they
 * are set. readFrom reads the same three tags back, all as optional, using a shared one-byte
 * prototype to tell the stream that tag 2 is a byte array. display and displaySimple print the
 * fields in tag order.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsCmdGetUidByBusiIdReq extends JceStruct implements Cloneable {

	public WnsCmdGetUidByBusiIdReq() {
		Zygote.class.getName();
		type = 0;
		code = "";
		extra = null;
	}

	/**
	 * The defaults are set first and then replaced by the arguments, so a null code or extra stays
	 * null and writeTo leaves that tag out.
	 */
	public WnsCmdGetUidByBusiIdReq(int type, String code, byte extra[]) {
		Zygote.class.getName();
		this.type = 0;
		this.code = "";
		this.extra = null;
		this.type = type;
		this.code = code;
		this.extra = extra;
	}

	public String className() {
		return "QMF_SERVICE.WnsCmdGetUidByBusiIdReq";
	}

	public String fullClassName() {
		return "QMF_SERVICE.WnsCmdGetUidByBusiIdReq";
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public byte[] getExtra() {
		return extra;
	}

	public void setExtra(byte extra[]) {
		this.extra = extra;
	}

	public boolean equals(Object o) {
		if(o == null) return false;
		WnsCmdGetUidByBusiIdReq other = (WnsCmdGetUidByBusiIdReq)o;
		if(JceUtil.equals(type, other.type) && JceUtil.equals(code, other.code) && JceUtil.equals(extra, other.extra)) return true;
		else return false;
	}

	public int hashCode() {
		try
		{
			throw new Exception("Need define key first!");
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return obj;
	}

	public void writeTo(JceOutputStream out) {
		out.write(type, 0);
		if(code != null) out.write(code, 1);
		if(extra != null) out.write(extra, 2);
	}

	static byte cache_extra[];

	/**
	 * Every tag is optional here; for type the current value is passed as the default, so it is
	 * kept when tag 0 is absent.
	 */
	public void readFrom(JceInputStream in) {
		type = in.read(type, 0, false);
		code = in.readString(1, false);
		if(cache_extra == null)
		{
			// This one-element array is built once for the whole class on the first decode and
			// only serves as a type template for the stream.
			cache_extra = (new byte[] {
				0
			});
		}
		extra = in.read(cache_extra, 2, false);
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.display(type, "type");
		displayer.display(code, "code");
		displayer.display(extra, "extra");
	}

	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.displaySimple(type, true);
		displayer.displaySimple(code, true);
		displayer.displaySimple(extra, false);
	}

	public int type;
	public String code;
	public byte extra[];

}
