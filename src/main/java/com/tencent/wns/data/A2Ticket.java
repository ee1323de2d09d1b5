/*
 * Holds a set of byte-array credentials, a version number and a string-keyed map of byte arrays,
 * and moves them across process boundaries as an Android Parcelable. CREATOR builds an empty
 * ticket and fills it through readFromParcel, which reads fields in exactly the order
 * writeToParcel writes them: nine byte arrays, then the version int, then the map. The accessors
 * store and return the array and map references as given, without copying them.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.DataUtils;

import java.util.Map;

/**
 * Class represent a WNS A2 ticket.
 *
 */
public final class A2Ticket implements Parcelable {
	private byte[] a2;
	private byte[] skey;
	private byte[] vkey;
	private byte[] openid;
	private byte[] openkey;
	private byte[] sid;
	private byte[] webKey;
	/**
	 * Stays null until setpSkey or readFromParcel assigns it; getpSkey checks for that case, while
	 * getpSkeyMap returns the field as it is.
	 */
	private Map<String, byte[]> pSkey;
	private byte[] stKey;
	private byte[] stSig;
	private int version;

	public static final Parcelable.Creator<A2Ticket> CREATOR
			= new Parcelable.Creator<A2Ticket>() {
		@Override
		public A2Ticket createFromParcel(Parcel in) {
			A2Ticket t = new A2Ticket();
			t.readFromParcel(in);
			return t;
		}

		@Override
		public A2Ticket[] newArray(int size) {
			return new A2Ticket[size];
		}

	};

	/**
	 * Leaves every field at its default, so a fresh ticket holds null arrays, version 0 and no
	 * map.
	 */
	public A2Ticket() {
		pSkey = null;
	}

	/**
	 * Read param from a Parcel.
	 * @param in
	 */
	public void readFromParcel(Parcel in) {
		// The read order must mirror writeToParcel field for field, because a Parcel carries no
		// field names; reordering either side shifts every later value into the wrong field.
		setA2(DataUtils.readParcelBytes(in));
		setSkey(DataUtils.readParcelBytes(in));
		setVkey(DataUtils.readParcelBytes(in));
		setOpenid(DataUtils.readParcelBytes(in));
		setOpenkey(DataUtils.readParcelBytes(in));
		setSid(DataUtils.readParcelBytes(in));
		setWebKey(DataUtils.readParcelBytes(in));
		setStKey(DataUtils.readParcelBytes(in));
		setStSig(DataUtils.readParcelBytes(in));
		setVersion(in.readInt());
		// Read with the class loader of Map, after the version int, to match the final writeMap
		// call in writeToParcel.
		setpSkey(in.readHashMap(Map.class.getClassLoader()));
	}

	@Override
	public void writeToParcel(Parcel out, int parcelableFlags) {
		DataUtils.writeParcelBytes(out, getA2());
		DataUtils.writeParcelBytes(out, getSkey());
		DataUtils.writeParcelBytes(out, getVkey());
		DataUtils.writeParcelBytes(out, getOpenid());
		DataUtils.writeParcelBytes(out, getOpenkey());
		DataUtils.writeParcelBytes(out, getSid());
		DataUtils.writeParcelBytes(out, getWebKey());
        DataUtils.writeParcelBytes(out, getStKey());
        DataUtils.writeParcelBytes(out, getStSig());
		out.writeInt(version);
		out.writeMap(pSkey);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public byte[] getA2() {
		return a2;
	}

	public void setA2(byte[] a2) {
		this.a2 = a2;
	}

	public byte[] getStKey() {
		return stKey;
	}

	public void setStKey(byte[] stKey) {
		this.stKey = stKey;
	}

	public byte[] getStSig() {
		return stSig;
	}

	public void setStSig(byte[] StSig) {
		this.stSig = StSig;
	}

	public byte[] getSkey() {
		return skey;
	}

	public void setSkey(byte[] skey) {
		this.skey = skey;
	}

	public byte[] getVkey() {
		return vkey;
	}

	public void setVkey(byte[] vkey) {
		this.vkey = vkey;
	}

	public byte[] getOpenid() {
		return openid;
	}

	public void setOpenid(byte[] openid) {
		this.openid = openid;
	}

	public byte[] getOpenkey() {
		return openkey;
	}

	public void setOpenkey(byte[] openkey) {
		this.openkey = openkey;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public byte[] getSid() {
		return sid;
	}

	public void setSid(byte[] sid) {
		this.sid = sid;
	}

	public byte[] getWebKey() {
		return webKey;
	}

	public void setWebKey(byte[] webKey) {
		this.webKey = webKey;
	}

    public void setpSkey(Map<String, byte[]> mPskey)
    {
        pSkey = mPskey;
    }

    public byte[] getpSkey(String key)
    {
        // Returns null both when no map has been set and when the key is absent, so a caller
        // cannot tell the two cases apart from the result.
        return  (pSkey != null) ? pSkey.get(key) : null;
    }

    public Map<String, byte[]> getpSkeyMap() {
    	return pSkey;
    }



}
