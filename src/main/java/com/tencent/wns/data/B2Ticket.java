/*
 * Carries a long user number, three byte arrays, a version and an int hash, and writes them as a
 * Parcelable in a fixed order: the long, the three arrays, the version, then the hash.
 * readFromParcel reads them back in the same order.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.util.DataUtils;

/**
 * Class represent a WNS B2 ticket.
 *
 */
public final class B2Ticket implements Parcelable {
	private long uin;
	private byte[] b2;
	private byte[] b2Gt;
	private byte[] uid;
	private int version;
	/**
	 * Travels in the parcel after version; this class only stores and returns the value and never
	 * computes it.
	 */
	private int a2Hash;

	public static final Parcelable.Creator<B2Ticket> CREATOR
			= new Parcelable.Creator<B2Ticket>() {
		@Override
		public B2Ticket createFromParcel(Parcel in) {
			B2Ticket t = new B2Ticket();
			t.readFromParcel(in);
			return t;
		}

		@Override
		public B2Ticket[] newArray(int size) {
			return new B2Ticket[size];
		}
	};

	public B2Ticket() {}

	/**
	 * Sets only the number and the three arrays; version and a2Hash stay 0 until their setters or
	 * readFromParcel assign them.
	 */
	public B2Ticket(long uin, byte[] b2, byte[] b2gt, byte[] uid) {
		setUin(uin);
		setB2(b2);
		setB2Gt(b2gt);
		setUid(uid);
	}

	/**
	 * Must read exactly the sequence writeToParcel writes, since the parcel holds bare values in
	 * order.
	 */
	public void readFromParcel(Parcel in) {
		setUin(in.readLong());
		setB2(DataUtils.readParcelBytes(in));
		setB2Gt(DataUtils.readParcelBytes(in));
		setUid(DataUtils.readParcelBytes(in));
		setVersion(in.readInt());
		setA2Hash(in.readInt());
	}

	@Override
	public void writeToParcel(Parcel out, int parcelableFlags) {
		out.writeLong(getUin());
		DataUtils.writeParcelBytes(out, getB2());
		DataUtils.writeParcelBytes(out, getB2Gt());
		DataUtils.writeParcelBytes(out, getUid());
		out.writeInt(getVersion());
		out.writeInt(getA2Hash());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public byte[] getB2() {
		return b2;
	}

	public void setB2(byte[] b2) {
		this.b2 = b2;
	}

	public byte[] getB2Gt() {
		return b2Gt;
	}

	public void setB2Gt(byte[] b2Gt) {
		this.b2Gt = b2Gt;
	}

	public byte[] getUid() {
		return uid;
	}

	public void setUid(byte[] uid) {
		this.uid = uid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getA2Hash()
	{
		return this.a2Hash;
	}

	public void setA2Hash(int hash)
	{
		this.a2Hash = hash;
	};
}
