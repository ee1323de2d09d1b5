/*
 * LbsResult that bundles gps, geo, poi list and weather results with an integer mode and moves
 * them across processes as a Parcelable. writeToParcel appends geo, gps, poi list, weather and
 * mode after the base bundle, and the parcel constructor reads them back in that exact order, so
 * any new field must be added at the same position in both.
 */
package com.tencent.afc.component.lbs.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2;

import dalvik.system.Zygote;

public class CombineLbsResult extends LbsResult {

	private GpsInfoObj gps;
	private GeoInfoObj geo;
	private LbsData2.PoiList poiList;
	private LbsData2.WeatherInfoObj weather;
	/**
	 * Carried through parceling as the last value written.
	 */
	private int mode = 0;

	public CombineLbsResult(int mode) {
		super();
		Zygote.class.getName();
		this.mode = mode;
	}

	public CombineLbsResult(Parcel dest) {
		super(dest);
		Zygote.class.getName();
		// Stays 0 when no parcel is given.
		mode = 0;
		if (dest != null) {
			// Each read uses the class loader of the expected type so the nested Parcelable can be
			// rebuilt; a field that was null when written reads back as null.
			geo = dest.readParcelable(GeoInfoObj.class.getClassLoader());
			gps = dest.readParcelable(GpsInfoObj.class.getClassLoader());
			poiList = dest.readParcelable(LbsData2.PoiList.class.getClassLoader());
			weather = dest.readParcelable(LbsData2.WeatherInfoObj.class.getClassLoader());
			// Read last because mode is written last.
			mode = dest.readInt();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		if (dest != null) {
			dest.writeParcelable(geo, flags);
			dest.writeParcelable(gps, flags);
			dest.writeParcelable(poiList, flags);
			dest.writeParcelable(weather, 0);
			dest.writeInt(mode);
		}
	}

	public static final Parcelable.Creator<CombineLbsResult> CREATOR = new Parcelable.Creator<CombineLbsResult>() {
		{
			Zygote.class.getName();
		}

		@Override
		public CombineLbsResult createFromParcel(Parcel dest) {
			return new CombineLbsResult(dest);
		}

		@Override
		public CombineLbsResult[] newArray(int size) {
			return new CombineLbsResult[size];
		}
	};

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public LbsData2.WeatherInfoObj getWeather() {
		return weather;
	}

	public void setWeather(LbsData2.WeatherInfoObj weather) {
		this.weather = weather;
	}

	public GeoInfoObj getGeo() {
		return geo;
	}

	public void setGeo(GeoInfoObj geo) {
		this.geo = geo;
	}

	public GpsInfoObj getGps() {
		return gps;
	}

	public void setGps(GpsInfoObj gps) {
		this.gps = gps;
	}

	public LbsData2.PoiList getPoiList() {
		return poiList;
	}

	public void setPoiList(LbsData2.PoiList poiList) {
		this.poiList = poiList;
	}
}
