package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

/**
 * Heartbeat with tags UID=0, ptime=1, mgr_info=2, sUID=3, is_fake_hb=4, sense=5. Both a byte-array
 * UID and a string sUID are carried.
 */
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
	 * UID and the SdkConnMgrInfo are stored by reference, not copied.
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

	public void setMgr_info(SdkConnMgrInfo sdkconnmgrinfo) {
		mgr_info = sdkconnmgrinfo;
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
		WnsCmdHeartBeat wnscmdheartbeat = (WnsCmdHeartBeat)o;
		if(JceUtil.equals(UID, wnscmdheartbeat.UID) && JceUtil.equals(ptime, wnscmdheartbeat.ptime) && JceUtil.equals(mgr_info, wnscmdheartbeat.mgr_info) && JceUtil.equals(sUID, wnscmdheartbeat.sUID) && JceUtil.equals(is_fake_hb, wnscmdheartbeat.is_fake_hb) && JceUtil.equals(sense, wnscmdheartbeat.sense)) return true;
		else return false;
	}

	/**
	 * Always returns 0 and prints a stack trace, so hashing never tells instances apart.
	 */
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

	/**
	 * Shallow copy: the clone shares the UID array and the mgr_info object.
	 */
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return obj;
	}

	/**
	 * UID, mgr_info and sUID are omitted when null. ptime, is_fake_hb and sense are always
	 * written, as 0 when unset.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		if(UID != null) jceoutputstream.write(UID, 0);
		jceoutputstream.write(ptime, 1);
		if(mgr_info != null) jceoutputstream.write(mgr_info, 2);
		if(sUID != null) jceoutputstream.write(sUID, 3);
		jceoutputstream.write(is_fake_hb, 4);
		jceoutputstream.write(sense, 5);
	}

	static byte cache_UID[];
	static SdkConnMgrInfo cache_mgr_info;

	/**
	 * Every tag is optional. Absent primitive tags keep their current values because those values
	 * are passed in as defaults.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		// The one-byte array is only a type prototype for tag 0. It is created on first read and
		// shared.
		if(cache_UID == null)
		{
			cache_UID = (new byte[] {
				0
			});
		}
		UID = jceinputstream.read(cache_UID, 0, false);
		ptime = jceinputstream.read(ptime, 1, false);
		// Like cache_UID, this prototype is created once and reused for tag 2.
		if(cache_mgr_info == null)
		{
			cache_mgr_info = new SdkConnMgrInfo();
		}
		mgr_info = (SdkConnMgrInfo)jceinputstream.read(cache_mgr_info, 2, false);
		sUID = jceinputstream.readString(3, false);
		is_fake_hb = jceinputstream.read(is_fake_hb, 4, false);
		sense = jceinputstream.read(sense, 5, false);
	}

	public void display(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.display(UID, "UID");
		jcedisplayer.display(ptime, "ptime");
		jcedisplayer.display(mgr_info, "mgr_info");
		jcedisplayer.display(sUID, "sUID");
		jcedisplayer.display(is_fake_hb, "is_fake_hb");
		jcedisplayer.display(sense, "sense");
	}

	public void displaySimple(StringBuilder stringbuilder, int i) {
		JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, i);
		jcedisplayer.displaySimple(UID, true);
		jcedisplayer.displaySimple(ptime, true);
		jcedisplayer.displaySimple(mgr_info, true);
		jcedisplayer.displaySimple(sUID, true);
		jcedisplayer.displaySimple(is_fake_hb, true);
		jcedisplayer.displaySimple(sense, false);
	}

	public byte UID[];
	public int ptime;
	public SdkConnMgrInfo mgr_info;
	public String sUID;
	public byte is_fake_hb;
	public byte sense;

}
