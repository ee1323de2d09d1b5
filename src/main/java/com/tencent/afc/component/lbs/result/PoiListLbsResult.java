/*
 * LbsResult that adds a poi list, written after the base bundle and read back in the same order by
 * the parcel constructor that CREATOR calls.
 */
package com.tencent.afc.component.lbs.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.afc.component.lbs.entity.LbsData2;

import dalvik.system.Zygote;

public class PoiListLbsResult extends LbsResult {
	private LbsData2.PoiList poiList;

	public PoiListLbsResult() {
		Zygote.class.getName();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written as a Parcelable together with its class name, so the reader can rebuild it with
		// the class loader given in the constructor.
		dest.writeParcelable(poiList, flags);
	}

	public static final Parcelable.Creator<PoiListLbsResult> CREATOR = new Parcelable.Creator<PoiListLbsResult>() {
		{
			Zygote.class.getName();
		}

		@Override
		public PoiListLbsResult createFromParcel(Parcel dest) {
			return new PoiListLbsResult(dest);
		}

		@Override
		public PoiListLbsResult[] newArray(int size) {
			return new PoiListLbsResult[size];
		}
	};

	public PoiListLbsResult(Parcel dest) {
		super(dest);
		Zygote.class.getName();
		if (dest != null) {
			// A poiList that was null when written reads back as null.
			poiList = dest.readParcelable(LbsData2.PoiList.class.getClassLoader());

		}
	}

	public LbsData2.PoiList getPoiList() {
		return poiList;
	}

	public void setPoiList(LbsData2.PoiList poiList) {
		this.poiList = poiList;
	}
	
	

}
