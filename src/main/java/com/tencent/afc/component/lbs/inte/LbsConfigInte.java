/*
 * Settings the LBS module is configured with: location timeouts per location type, size and
 * lifetime limits for the geo, POI, weather, batch-geo and GPS caches, validity radii, a map grid
 * side, a transaction limit, a save threshold and a simulated GPS value.
 */
package com.tencent.afc.component.lbs.inte;

import com.tencent.afc.component.lbs.entity.GpsInfoObj;

/** 在使用LBS接口时必须设置定位等配置 */
public interface LbsConfigInte {
	public int getLocationTimeoutSeconds(int locationType);
	public int getGeoCacheMaxSize();
    public long getGeoCacheLifeDays();
	public int getPoiCacheMaxSize();
	public long getPoiCacheLifeDays();
	public int getMaxTransaction();
	public int getValidRadiusGeo();
	public int getValidRadiusPoi();
	public int getMapGridSideLen();
	public long getWeatherCacheLifeSeconds();
	public int getWeatherCacheMaxSize();
	public int getValidRadiusWeather();
	public int getBatchGeoCacheMaxSize();
	public long getGpsCacheLifeMillis();
	public int getSaveCacheThreshold();
	public GpsInfoObj getSimulateGps();
}
