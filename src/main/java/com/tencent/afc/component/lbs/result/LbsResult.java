/*
 * Base Parcelable result holding a success flag and a message string in a Bundle, which subclasses
 * write first and read first before their own fields. The no-argument constructor creates the
 * bundle; the parcel constructor takes it from the parcel instead.
 */
package com.tencent.afc.component.lbs.result;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

/**
 * LBS返回结果对象实体
 * 
 */
public class LbsResult implements Parcelable {
	private static final String MESSAGE = "message";
	private static final String SUCCESS = "success";
	private Bundle resultMessage;
	/**
	 * Initial Bundle capacity, one slot for each of the two keys.
	 */
	private static final int containerSize = 2;

	public LbsResult() {
		Zygote.class.getName();
		init();
	};

	private void init() {
		if (resultMessage == null) {
			resultMessage = new Bundle(containerSize);
		}
	}

	/**
	 * lbs结果返回的错误信息
	 * @param message
	 */
	public void setMessage(String message) {
		resultMessage.putString(MESSAGE, message);
	}

	public String getMessage() {
		return resultMessage.getString(MESSAGE);
	}

	public boolean isSuccess() {
		// Returns false when the flag was never set, because Bundle.getBoolean defaults to false.
		return resultMessage.getBoolean(SUCCESS);
	}

	public void setSuccess(boolean success) {
		resultMessage.putBoolean(SUCCESS, success);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeBundle(resultMessage);
		}
	}

	public static final Parcelable.Creator<LbsResult> CREATOR = new Parcelable.Creator<LbsResult>() {
		{
			Zygote.class.getName();
		}

		@Override
		public LbsResult createFromParcel(Parcel dest) {
			return new LbsResult(dest);
		}

		@Override
		public LbsResult[] newArray(int size) {
			return new LbsResult[size];
		}
	};

	public LbsResult(Parcel dest) {
		Zygote.class.getName();
		if (dest != null) {
			// Takes the bundle written by writeToParcel, so both the message and the success flag
			// survive the trip.
			resultMessage = dest.readBundle();
		}
	}

}
