/*
 * Pairs a string uid with a numeric uin and passes them through a Parcel. writeToParcel writes uid
 * then uin, and CREATOR reads them back in that same order, so both must change together.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

public class UserId implements Parcelable
{
	public UserId()
	{
		Zygote.class.getName();
	}

	public UserId(String uid, long uin)
	{
		Zygote.class.getName();
		this.uid = uid;
		this.uin = uin;
	}
		
	@Override
	public String toString()
	{
		return "uid=" + uid + ", uin=" + uin;
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(uid);
		dest.writeLong(uin);
	}

	public static final Parcelable.Creator<UserId> CREATOR = new Parcelable.Creator<UserId>() 
	{
		{
			Zygote.class.getName();
		}

		@Override
		public UserId createFromParcel(Parcel source)
	    {
	    	UserId userId = new UserId();
	    	userId.uid = source.readString();
	    	userId.uin = source.readLong();
		    return userId;
	    }			 
		
		@Override
		public UserId[] newArray(int size) 
		{
		    return new UserId[size];
		}
	};
	
	/**
	 * Starts as empty rather than null for the no-argument constructor. A parcel read sets null if
	 * null was written.
	 */
	public String uid = "";
	public long uin;
}
