/*
 * Gives static access to LBS tuning values such as cache sizes, cache lifetimes, valid radii, grid
 * size, transaction limit and location timeout. Each getter reads from the LbsConfigInte installed
 * by setConfig and returns a built-in default while none is installed. Calls made before
 * setConfig, or after setConfig(null), see the defaults. The delegate is one plain static field,
 * so a later setConfig changes what every following call returns.
 */
package com.tencent.afc.component.lbs.config;

import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.inte.LbsConfigInte;

/**
 * 
 * 所有lbs相关的标准作为配置项写在这里,请通过调用本类方法获取配置
 * 
 */
public class LbsConfig {
	/**
	 * Null until setConfig runs, and every getter tests it on each call.
	 */
	private static LbsConfigInte configInte;

	public static void setConfig(LbsConfigInte config) {
		configInte = config;
	}

	public static int getPoiCacheMaxSize() {
		return configInte != null ? configInte.getPoiCacheMaxSize() : 35;
	}

	public static int getWeatherCacheMaxSize() {
		return configInte != null ? configInte.getWeatherCacheMaxSize() : 5;
	}

	public static int getGeoCacheMaxSize() {
		return configInte != null ? configInte.getGeoCacheMaxSize() : 35;
	}

	public static int getBatchGeoCacheMaxSize() {
		return configInte != null ? configInte.getBatchGeoCacheMaxSize() : 150;

	}

	public static long getGpsCacheLifeMillis() {
		return configInte != null ? configInte.getGpsCacheLifeMillis() : 1000*60*5;// 5min
	}

	public static long getGeoCacheLifeDays() {
		return configInte != null ? configInte.getGeoCacheLifeDays() : 7;
	}

	public static long getPoiCacheLifeDays() {
		return configInte != null ? configInte.getPoiCacheLifeDays() : 7;
	}

	public static long getWeatherCacheLifeSeconds() {
		return configInte != null ? configInte.getWeatherCacheLifeSeconds() : 3600 * 2;// 2h
	}

	public static int getValidRadiusGeo() {
		// The three radius defaults are all 1000. GpsInfoObj.equals compares its metre distance
		// against getValidRadiusGeo, so this value decides when two points count as equal.
		return configInte != null ? configInte.getValidRadiusGeo() : 1000;
	}

	public static int getValidRadiusPoi() {
		return configInte != null ? configInte.getValidRadiusPoi() : 1000;

	}

	public static int getValidRadiusWeather() {
		return configInte != null ? configInte.getValidRadiusWeather() : 1000;

	}

	public static int getSaveCacheThreshold() {
		return configInte != null ? configInte.getSaveCacheThreshold() : 3;
	}

	public static int getMapGridSideLen() {
		return configInte != null ? configInte.getMapGridSideLen() : 20;
	}

	public static int getMaxTransaction() {
		return configInte != null ? configInte.getMaxTransaction() : 20;
	}

	/**
	 * requestType is forwarded only to the delegate, and the default of 5 ignores it.
	 */
	public static int getLocationTimeoutSeconds(int requestType) {
		return configInte != null ? configInte
				.getLocationTimeoutSeconds(requestType) : 5;
	}
	
	public static GpsInfoObj getSimulateGps(){
		// With no delegate this returns null, so callers must cope with having no simulated fix.
		return configInte != null ? configInte.getSimulateGps() : null;
	}
}
