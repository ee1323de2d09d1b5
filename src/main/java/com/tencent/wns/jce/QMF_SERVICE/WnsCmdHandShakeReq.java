/*
 * Holds a two-field request, an int type and an optional SdkConnMgrInfo, and moves it to and from
 * JCE tagged form. Tag 0 is read as required, so the stream reports an error on input that lacks
 * it instead of keeping a default. A lazily made, shared SdkConnMgrInfo serves as the type
 * template for tag 1. equals compares both fields, and display and displaySimple print them in tag
 * order.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

public final class WnsCmdHandShakeReq extends JceStruct implements Cloneable {

	public WnsCmdHandShakeReq() {
		Zygote.class.getName();
		type = 0;
		mgr_info = null;
	}

	public WnsCmdHandShakeReq(int type, SdkConnMgrInfo mgr_info) {
		Zygote.class.getName();
		this.type = 0;
		this.mgr_info = null;
		this.type = type;
		this.mgr_info = mgr_info;
	}

	public String className() {
		return "QMF_SERVICE.WnsCmdHandShakeReq";
	}

	public String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeReq";
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public SdkConnMgrInfo getMgr_info() {
		return mgr_info;
	}

	public void setMgr_info(SdkConnMgrInfo mgr_info) {
		this.mgr_info = mgr_info;
	}

	public boolean equals(Object o) {
		if(o == null) return false;
		WnsCmdHandShakeReq other = (WnsCmdHandShakeReq)o;
		if(JceUtil.equals(type, other.type) && JceUtil.equals(mgr_info, other.mgr_info)) return true;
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
		// A null mgr_info writes nothing for tag 1, which is why readFrom treats that tag as
		// optional.
		if(mgr_info != null) out.write(mgr_info, 1);
	}

	static SdkConnMgrInfo cache_mgr_info;

	public void readFrom(JceInputStream in) {
		type = in.read(type, 0, true);
		if(cache_mgr_info == null)
		{
			// This is created once per class on the first decode and then reused by every instance
			// as the decode template.
			cache_mgr_info = new SdkConnMgrInfo();
		}
		mgr_info = (SdkConnMgrInfo)in.read(cache_mgr_info, 1, false);
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.display(type, "type");
		displayer.display(mgr_info, "mgr_info");
	}

	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.displaySimple(type, true);
		displayer.displaySimple(mgr_info, false);
	}

	public int type;
	public SdkConnMgrInfo mgr_info;

}
