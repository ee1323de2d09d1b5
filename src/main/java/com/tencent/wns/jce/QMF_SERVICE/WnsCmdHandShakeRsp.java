/*
 * Holds a five-field reply (an int type, a list of WnsIpInfo entries, two single bytes and a
 * string) and moves it to and from JCE tagged form using tags 0 to 4. Tag 0 is the only field read
 * as required. The list and the string are written only when non-null, while the int and both
 * bytes are always written. Decoding the list relies on a shared prototype list holding one
 * WnsIpInfo, from which the stream learns the entry type. equals compares all five fields, and the
 * display methods print them in tag order.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import dalvik.system.Zygote;

import java.util.ArrayList;

public final class WnsCmdHandShakeRsp extends JceStruct implements Cloneable {

	public WnsCmdHandShakeRsp() {
		Zygote.class.getName();
		type = 0;
		redirect = null;
		uprinciple = 0;
		clientinfo = "";
		cross_opr = 0;
	}

	/**
	 * The arguments replace the defaults set just before. The list is stored by reference, so
	 * later changes to the caller's list show up in this object and in the next writeTo.
	 */
	public WnsCmdHandShakeRsp(int type, ArrayList<WnsIpInfo> redirect, byte uprinciple, String clientinfo, byte cross_opr) {
		Zygote.class.getName();
		this.type = 0;
		this.redirect = null;
		this.uprinciple = 0;
		this.clientinfo = "";
		this.cross_opr = 0;
		this.type = type;
		this.redirect = redirect;
		this.uprinciple = uprinciple;
		this.clientinfo = clientinfo;
		this.cross_opr = cross_opr;
	}

	public String className() {
		return "QMF_SERVICE.WnsCmdHandShakeRsp";
	}

	public String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeRsp";
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<WnsIpInfo> getRedirect() {
		return redirect;
	}

	public void setRedirect(ArrayList<WnsIpInfo> redirect) {
		this.redirect = redirect;
	}

	public byte getUprinciple() {
		return uprinciple;
	}

	public void setUprinciple(byte uprinciple) {
		this.uprinciple = uprinciple;
	}

	public String getClientinfo() {
		return clientinfo;
	}

	public void setClientinfo(String clientinfo) {
		this.clientinfo = clientinfo;
	}

	public byte getCross_opr() {
		return cross_opr;
	}

	public void setCross_opr(byte cross_opr) {
		this.cross_opr = cross_opr;
	}

	public boolean equals(Object o) {
		if(o == null) return false;
		WnsCmdHandShakeRsp other = (WnsCmdHandShakeRsp)o;
		// Each field, including the list, is compared through JceUtil, so two replies match only
		// when all five fields are equal.
		if(JceUtil.equals(type, other.type) && JceUtil.equals(redirect, other.redirect) && JceUtil.equals(uprinciple, other.uprinciple) && JceUtil.equals(clientinfo, other.clientinfo) && JceUtil.equals(cross_opr, other.cross_opr)) return true;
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
		if(redirect != null) out.write(redirect, 1);
		// uprinciple and cross_opr are bytes, so they have no null state and are written even when
		// 0.
		out.write(uprinciple, 2);
		if(clientinfo != null) out.write(clientinfo, 3);
		out.write(cross_opr, 4);
	}

	static ArrayList<WnsIpInfo> cache_redirect;

	public void readFrom(JceInputStream in) {
		type = in.read(type, 0, true);
		if(cache_redirect == null)
		{
			// The single WnsIpInfo element is what gives the stream the entry type for tag 1. The
			// list is built once per class on the first decode and is shared by all instances.
			cache_redirect = new ArrayList<WnsIpInfo>();
			WnsIpInfo prototype = new WnsIpInfo();
			cache_redirect.add(prototype);
		}
		redirect = (ArrayList<WnsIpInfo>)in.read(cache_redirect, 1, false);
		// For these optional primitives the current field value is passed as the default, so it
		// stays in place when the tag is absent.
		uprinciple = in.read(uprinciple, 2, false);
		clientinfo = in.readString(3, false);
		cross_opr = in.read(cross_opr, 4, false);
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.display(type, "type");
		displayer.display(redirect, "redirect");
		displayer.display(uprinciple, "uprinciple");
		displayer.display(clientinfo, "clientinfo");
		displayer.display(cross_opr, "cross_opr");
	}

	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb, level);
		displayer.displaySimple(type, true);
		displayer.displaySimple(redirect, true);
		displayer.displaySimple(uprinciple, true);
		displayer.displaySimple(clientinfo, true);
		displayer.displaySimple(cross_opr, false);
	}

	public int type;
	public ArrayList<WnsIpInfo> redirect;
	public byte uprinciple;
	public String clientinfo;
	public byte cross_opr;

}
