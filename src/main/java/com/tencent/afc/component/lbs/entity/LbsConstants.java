/*
 * Shared constants: bundle keys and an event id, bit masks for request modes, and the earth radius
 * and coordinate scale used in distance maths.
 */
package com.tencent.afc.component.lbs.entity;

public final class LbsConstants {
	// 通用处理框架常量
	public static final String BUNDLE_PARAM_EVENT_ID = "eventId";
	public static final String BUNDLE_PARAM_EVENT_NAME = "eventName";
	public static final String BUNDLE_PARAM_EVENT_VALUE = "value";

	public static final int EVENT_LBS_WEATHER_UPDATE = 1;

	public static final int MASK_MODE_IS_WEATHER_COVER = 1 << 4;
	public static int MASK_MODE_GEO = 1;
	public static int MASK_MODE_POI = 1 << 1;
	public static int MASK_MODE_WEATHER = 1 << 2;
	public static int MASK_MODE_DASGEO = 1 << 5;
	/**
	 * Evaluates to 1|2|4 = 7, which leaves out the weather-cover and DASGEO bits.
	 */
	public static int MASK_MODE_ALL = MASK_MODE_GEO | MASK_MODE_POI
			| MASK_MODE_WEATHER;
	/**
	 * In kilometres, and getDistance multiplies by 1000 to return metres.
	 */
	public static final double EARTH_RADIUS = 6378.137;
	public static final double LON_LAT_SCALE = 1e6;
}
