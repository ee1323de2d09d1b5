/*
 * Holds a two-field message, a byte-array UID and a string sUID, and moves it to and from JCE
 * tagged form with tags 0 and 1. Both fields are written only when non-null, so an instance with
 * both fields unset encodes to no fields at all. Both tags are optional on read. A lazily made
 * one-byte prototype tells the stream to decode tag 0 as a byte array, and equals, display and
 * displaySimple cover both fields.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsCmdLoginOff extends JceStruct implements Cloneable {

	public WnsCmdLoginOff() {
		Zygote.class.getName();
		UID = null;
		sUID = "";
	}

	/**
	 * The arguments overwrite the defaults, and either one may be null, in which case writeTo
	 * skips its tag.
	 */
	public WnsCmdLoginOff(byte UID[], String sUID) {
		Zygote.class.getName();
		this.UID = null;
		this.sUID = "";
		this.UID = UID;
		this.sUID = sUID;
	}

	public String className() {
		return "QMF_SERVICE.WnsCmdLoginOff";
	}

	public String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdLoginOff";
	}

	public byte[] getUID() {
		return UID;
	}

	public void setUID(byte UID[]) {
		this.UID = UID;
	}

	public String getSUID() {
		return sUID;
	}

	public void setSUID(String sUID) {
		this.sUID = sUID;
	}

	public boolean equals(Object o) {
		if(o == null) return false;
		WnsCmdLoginOff other = (WnsCmdLoginOff)o;
		if(JceUtil.equals(UID, other.UID) && JceUtil.equals(sUID, other.sUID)) return true;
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
		if(UID != null) out.write(UID, 0);
		if(sUID != null) out.write(sUID, 1);
	}

	static byte cache_UID[];

	public void readFrom(JceInputStream in) {
		if(cache_UID == null)
		{
			// This array is built on the first decode and shared by all instances; its content
			// only serves as a type hint for tag 0.
			cache_UID = (new byte[] {
				0
			});
		}
		UID = in.read(cache_UID, 0, false);
		sUID = in.readString(1, false);
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.display(UID, "UID");
		displayer.display(sUID, "sUID");
	}

	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.displaySimple(UID, true);
		displayer.displaySimple(sUID, false);
	}

	public byte UID[];
	public String sUID;

}
