/*
 * Describes a calling client by numeric ids, version, build and QUA strings and a business type,
 * and has two encodings: a Parcelable form, and a semicolon-joined string that toString produces
 * and fromString parses back. Identity rests on appId alone, so equals and hashCode ignore every
 * other field.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.base.data.Convert;

/**
 * Client currently has following properties:
 * a. appid
 * b. release
 * c. version
 * d. build
 * e. QUA
 * f. sync_appid
 * g. business type
 *
 */
public final class Client implements Parcelable {
	private int appId;
	private int release;
	private String version;
	private String build;
	private String QUA;
	private int syncAppId;
	private Const.BusinessType business;

	public static final Parcelable.Creator<Client> CREATOR
			= new Parcelable.Creator<Client>() {
		@Override
		public Client createFromParcel(Parcel in) {
			Client c = new Client();
			c.readFromParcel(in);
			return c;
		}

		@Override
		public Client[] newArray(int size) {
			return new Client[size];
		}
	};

	/**
	 * The placeholder strings and the SIMPLE business let toString and writeToParcel run on a
	 * client that has not been configured.
	 */
	public Client() {
		this.business= Const.BusinessType.SIMPLE;
		this.appId = 0;
		this.release = 0;
		this.version = "N/A";
		this.build = "N/A";
		this.QUA = "N/A";
		this.syncAppId = 0;
	}

	/**
	 * business must not be null here, because writeToParcel and toString call methods on it.
	 */
	public Client(int appId, int release, String version, String build, String QUA, int syncAppId, Const.BusinessType business) {
		this.appId = appId;
		this.release = release;
		this.version = version;
		this.build = build;
		this.QUA = QUA;
		this.syncAppId = syncAppId;
		this.business = business;
	}

	public Client(String s) {
		this();
		fromString(s);
	}
	
	public Client(int appId, int release, String version, String build, String QUA, int syncAppId) {
		this(appId, release, version, build, QUA, syncAppId, Const.BusinessType.SIMPLE);
	}

	public void readFromParcel(Parcel in) {
		setAppId(in.readInt());
		setRelease(in.readInt());
		setVersion(in.readString());
		setBuild(in.readString());
		setQUA(in.readString());
		setSyncAppId(in.readInt());
		// Read last, to match the business.writeToParcel call that ends writeToParcel.
		setBusiness(Const.BusinessType.fromParcel(in));
	}

	@Override
	public void writeToParcel(Parcel out, int parcelableFlags) {
		out.writeInt(getAppId());
		out.writeInt(getRelease());
		out.writeString(getVersion());
		out.writeString(getBuild());
		out.writeString(getQUA());
		out.writeInt(getSyncAppId());
		this.business.writeToParcel(out);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Fields appear in the order fromString expects, each followed by ';', and business is
		// stored as its ordinal. For example, appId 1000, release 2, version 1.0, build 100, QUA
		// N/A, syncAppId 0 and a business with ordinal 3 give 1000;2;1.0;100;N/A;0;3; and a
		// version, build or QUA that contains ';' would shift the later fields when parsed.
		sb.append(appId).append(";")
				.append(release).append(";")
				.append(version).append(";")
				.append(build).append(";")
				.append(QUA).append(";")
				.append(syncAppId).append(";")
				.append(business.ordinal()).append(";")
		;
		return sb.toString();
	}

	public void fromString(String s) {
		// String.split drops the trailing empty string after the last ';', so toString output
		// yields seven fields. At least six are required, since indexes 0 to 5 are read without
		// any check.
		String[] fields = s.split(";");

		setAppId(Convert.strToInt(fields[0],0));
		setRelease(Convert.strToInt(fields[1],0));
		setVersion(fields[2]);
		setBuild(fields[3]);
		setQUA(fields[4]);
		setSyncAppId(Convert.strToInt(fields[5],0));
		// A string with only six fields, and no business part, falls back to SIMPLE; otherwise the
		// business field is parsed with -1 given as the default before fromOrdinal is called.
		if(fields.length>6)
			setBusiness(Const.BusinessType.fromOrdinal(Convert.strToInt(fields[6],-1)));
		else
			setBusiness(Const.BusinessType.SIMPLE);

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Client other = (Client) obj;
		// Only appId is compared, so clients that differ in version or business are still equal;
		// hashCode returns appId to stay consistent with this.
		if (appId != other.appId)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return appId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getRelease() {
		return release;
	}

	public void setRelease(int release) {
		this.release = release;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getQUA() {
		return QUA;
	}

	public void setQUA(String QUA) {
		this.QUA = QUA;
	}

	public int getSyncAppId() {
		return syncAppId;
	}

	public void setSyncAppId(int syncAppId) {
		this.syncAppId = syncAppId;
	}

	public Const.BusinessType getBusiness() {
		return business;
	}

	public void setBusiness(Const.BusinessType business) {
		this.business = business;
	}
}
