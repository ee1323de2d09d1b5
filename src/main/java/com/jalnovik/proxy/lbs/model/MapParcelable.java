/*
 * Carries a Map<Integer, String> across a Parcel. writeMap writes it, and readHashMap with the
 * creator's class loader reads it into a new HashMap that a fresh wrapper then holds.
 */
package com.jalnovik.proxy.lbs.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class MapParcelable implements Parcelable {

	private Map<Integer, String> singleMap;
	
	public Map<Integer, String> getSingleMap() {
		return singleMap;
	}

	/**
	 * Keeps the caller's map by reference; getSingleMap returns that same object, so changes on
	 * either side are shared.
	 */
	public MapParcelable(Map<Integer, String> singleMap) {

		this.singleMap = singleMap;
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		out.writeMap(singleMap);
	}

	public static final Parcelable.Creator<MapParcelable> CREATOR = new Parcelable.Creator<MapParcelable>() {

		@Override
		public MapParcelable createFromParcel(Parcel in) 
		{
			return parseFromParcel(in);
		}

		@SuppressWarnings({"rawtypes", "unchecked"})
		private MapParcelable parseFromParcel(Parcel in) 
		{
			Map maps = in.readHashMap(this.getClass().getClassLoader());
			return new MapParcelable(maps);
		}

		@Override
		public MapParcelable[] newArray(int size) 
		{
			return newMapArray(size);
		}

		private MapParcelable[] newMapArray(int size) 
		{
			return null;
		}

	};

}
