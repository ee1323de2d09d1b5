/*
 * LbsResult that also carries a list of geo entries through a Parcel, writing the list after the
 * base class's bundle and reading it back in the same order.
 */
package com.tencent.afc.component.lbs.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.afc.component.lbs.entity.GeoInfoObj;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class BatchGeoLbsResult extends LbsResult{

	private ArrayList<GeoInfoObj> geoList;
	
	public BatchGeoLbsResult(){
		Zygote.class.getName();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		if(dest!=null){
			dest.writeTypedList(geoList);
		}
	}
	
	public static final Parcelable.Creator<BatchGeoLbsResult> CREATOR = new Parcelable.Creator<BatchGeoLbsResult>() {
		{
			Zygote.class.getName();
		}

		@Override
		public BatchGeoLbsResult createFromParcel(Parcel dest) {
			return new BatchGeoLbsResult(dest);
		}

		@Override
		public BatchGeoLbsResult[] newArray(int size) {
			return new BatchGeoLbsResult[size];
		}
	};

	public BatchGeoLbsResult(Parcel dest) {
		// The base bundle must be read first because writeToParcel wrote it before the list.
		super(dest);
		Zygote.class.getName();
		if (dest != null) {
			// A fresh list is created before reading, so given a parcel the constructor never
			// leaves geoList null.
			geoList = new ArrayList<GeoInfoObj>();
			dest.readTypedList(geoList, GeoInfoObj.CREATOR);
		}
	}
	
	//set and get method
	
	public ArrayList<GeoInfoObj> getGeoList() {
		return geoList;
	}

	public void setGeoList(ArrayList<GeoInfoObj> geoList) {
		this.geoList = geoList;
	}

	
	
}
