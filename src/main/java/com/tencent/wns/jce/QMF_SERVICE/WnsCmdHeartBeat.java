/*
 * Holds a six-field message (a byte-array UID, an int ptime, an optional SdkConnMgrInfo, a string
 * sUID and two single bytes) and moves it to and from JCE tagged form using tags 0 to 5. Every tag
 * is read as optional. The array, the struct and the string are written only when non-null, while
 * the int and both bytes are always written. Two lazily made static prototypes, a one-byte array
 * and an empty SdkConnMgrInfo, tell the stream which types to decode for tags 0 and 2. equals,
 * display and displaySimple cover the same six fields in tag order.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsCmdHeartBeat extends JceStruct implements Cloneable {

	public WnsCmdHeartBeat() {
		Zygote.class.getName();
		UID = null;
		ptime = 0;
		mgr_info = null;
		sUID = "";
		is_fake_hb = 0;
		sense = 0;
	}

	/**
	 * Each field gets its default and then the argument. A null UID, mgr_info or sUID is kept as
	 * given and later omitted by writeTo.
	 */
	public WnsCmdHeartBeat(byte UID[], int ptime, SdkConnMgrInfo mgr_info, String sUID, byte is_fake_hb,
			byte sense) {
		Zygote.class.getName();
		this.UID = null;
		this.ptime = 0;
		this.mgr_info = null;
		this.sUID = "";
		this.is_fake_hb = 0;
		this.sense = 0;
		this.UID = UID;
		this.ptime = ptime;
		this.mgr_info = mgr_info;
		this.sUID = sUID;
		this.is_fake_hb = is_fake_hb;
		this.sense = sense;
	}

	public String className() {
		return "QMF_SERVICE.WnsCmdHeartBeat";
	}

	public String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdHeartBeat";
	}

	public byte[] getUID() {
		return UID;
	}

	public void setUID(byte UID[]) {
		this.UID = UID;
	}

	public int getPtime() {
		return ptime;
	}

	public void setPtime(int ptime) {
		this.ptime = ptime;
	}

	public SdkConnMgrInfo getMgr_info() {
		return mgr_info;
	}

	public void setMgr_info(SdkConnMgrInfo mgr_info) {
		this.mgr_info = mgr_info;
	}

	public String getSUID() {
		return sUID;
	}

	public void setSUID(String sUID) {
		this.sUID = sUID;
	}

	public byte getIs_fake_hb() {
		return is_fake_hb;
	}

	public void setIs_fake_hb(byte is_fake_hb) {
		this.is_fake_hb = is_fake_hb;
	}

	public byte getSense() {
		return sense;
	}

	public void setSense(byte sense) {
		this.sense = sense;
	}

	public boolean equals(Object o) {
		if(o == null) return false;
		WnsCmdHeartBeat other = (WnsCmdHeartBeat)o;
		if(JceUtil.equals(UID, other.UID) && JceUtil.equals(ptime, other.ptime) && JceUtil.equals(mgr_info, other.mgr_info) && JceUtil.equals(sUID, other.sUID) && JceUtil.equals(is_fake_hb, other.is_fake_hb) && JceUtil.equals(sense, other.sense)) return true;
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
		// UID sits at tag 0 and is optional, so when it is null the encoded message begins
		// directly with tag 1.
		if(UID != null) out.write(UID, 0);
		out.write(ptime, 1);
		if(mgr_info != null) out.write(mgr_info, 2);
		if(sUID != null) out.write(sUID, 3);
		// These are always written, so a default of 0 for is_fake_hb or sense travels as an
		// explicit value and is never left out.
		out.write(is_fake_hb, 4);
		out.write(sense, 5);
	}

	static byte cache_UID[];
	static SdkConnMgrInfo cache_mgr_info;

	public void readFrom(JceInputStream in) {
		// Both prototypes are built once per class on the first decode and reused by every
		// instance; only their types matter to the stream.
		if(cache_UID == null)
		{
			cache_UID = (new byte[] {
				0
			});
		}
		UID = in.read(cache_UID, 0, false);
		// For optional primitives the current field value is the default, so decoding into a
		// reused object leaves the earlier ptime, is_fake_hb or sense in place whenever its tag is
		// absent.
		ptime = in.read(ptime, 1, false);
		if(cache_mgr_info == null)
		{
			cache_mgr_info = new SdkConnMgrInfo();
		}
		mgr_info = (SdkConnMgrInfo)in.read(cache_mgr_info, 2, false);
		sUID = in.readString(3, false);
		is_fake_hb = in.read(is_fake_hb, 4, false);
		sense = in.read(sense, 5, false);
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.display(UID, "UID");
		displayer.display(ptime, "ptime");
		displayer.display(mgr_info, "mgr_info");
		displayer.display(sUID, "sUID");
		displayer.display(is_fake_hb, "is_fake_hb");
		displayer.display(sense, "sense");
	}

	/**
	 * The flag is true for every field except sense, the last one printed.
	 */
	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.displaySimple(UID, true);
		displayer.displaySimple(ptime, true);
		displayer.displaySimple(mgr_info, true);
		displayer.displaySimple(sUID, true);
		displayer.displaySimple(is_fake_hb, true);
		displayer.displaySimple(sense, false);
	}

	public byte UID[];
	public int ptime;
	public SdkConnMgrInfo mgr_info;
	public String sUID;
	public byte is_fake_hb;
	public byte sense;

}
