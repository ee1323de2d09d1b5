/*
 * Shared front end over four location caches (geocoding, batch geocoding, POI lists and weather),
 * each keyed by GpsInfoObj and guarded by its own lock object. Every add and get first calls an
 * init hook that does nothing here, so until a subclass builds the caches each add returns false
 * and each get returns null. Adds wrap the data in a record. Gets return null for missing records
 * and, on most paths, for expired ones.
 */
package com.tencent.afc.component.lbs.cache;

import android.content.Context;

import com.tencent.afc.component.lbs.cache.entity.GeoCacheRecord;
import com.tencent.afc.component.lbs.cache.entity.PoiListCacheRecord;
import com.tencent.afc.component.lbs.cache.entity.WeatherCacheRecord;
import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.log.LbsLog;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提供了基础的逻辑判断和方法封装
 */
public abstract class LbsCacheManager{
    protected LbsLruCache<GpsInfoObj, GeoCacheRecord> geoCache;
    protected LbsLruCache<GpsInfoObj, PoiListCacheRecord> poiListCache;
    protected LbsLruCache<GpsInfoObj, WeatherCacheRecord> weatherCache;
    protected LbsLruCache<GpsInfoObj, GeoCacheRecord> batchGeoCache;
    protected Context ctx;

    /**
     * One lock per cache, so work on one cache does not block the others; each put and get below
     * runs inside its cache's lock.
     */
    protected Object geoCacheLock =  new Object();
    protected Object poiListCacheLock = new Object();
    protected Object weatherCacheLock = new Object();
    protected Object batchGeoCacheLock = new Object();

    public static final String TAG = "LbsCacheManager";

    /**
     * Hook for reading stored data; FileLbsCacheManager calls it from its constructor.
     */
    protected abstract void loadCache();

    /**
     * No-ops here, so the caches stay null unless a subclass overrides these; every public method
     * calls the matching one first.
     */
    protected void initGeoCache(){}
    protected void initBatchGeoCache(){}
    protected void initPoiCache(){}
    protected void initWeatherCache(){}

    /**
     * Keys each result by its own clientGps; a null list is ignored, null items are skipped, and
     * the per-item result is discarded.
     */
    public void addGeoToBatch(List<GeoInfoObj> list) {
        if(list != null) {
            for (GeoInfoObj item : list) {
                if (item != null) {
                    addGeoToBatch(item.clientGps, item);
                }
            }
        }
    }

	/** 将batch查询的结果数据缓存在内存中
     * */
    public boolean addGeoToBatch(GpsInfoObj gps, GeoInfoObj geo) {
        initBatchGeoCache();
        if (batchGeoCache == null) {
            LbsLog.i(TAG, "batchGeoCache is NULL!");
            return false;
        }

        if (gps == null || geo == null) {
            LbsLog.i(TAG, "batchGeoCache gps or geo is NULL!");
            return false;
        }

        LbsLog.i(TAG, "addGeoToBatch  gps:" + gps.toString() + " ,geo:" + geo.toString());
        // A batch record carries no cell, only the gps key and the result.
        GeoCacheRecord val = new GeoCacheRecord(null, gps, geo);
        synchronized (batchGeoCacheLock) {
            batchGeoCache.put(gps, val);
            return true;
        }
    }

    /** 从batch缓存中获取数据
     * */
    public GeoCacheRecord getGeoFromBatch(GpsInfoObj gps) {
        initBatchGeoCache();
        if (batchGeoCache == null) {
            LbsLog.i(TAG, "batchGeoCache is NULL!");
            return null;
        }

        if (gps == null) {
            return null;
        }

        LbsLog.i(TAG, "getGeoFromBatch  gps:" + gps.toString());

        synchronized (batchGeoCacheLock) {
            GeoCacheRecord val = batchGeoCache.get(gps);
            // An expired record counts as a miss but is not removed here.
            if (val == null || val.isExpired()) {
                return null;
            }
            return val;
        }
    }

    /** 反GEO解析结果数据缓存在内存中
     * */
    public boolean addGeo(LbsData2.CellInfoObj cell, GpsInfoObj gps , GeoInfoObj geo) {
        initGeoCache();
        if(geoCache == null){
            LbsLog.i(TAG, "geoCache is NULL!");
            return false;
        }

        if(gps == null){
            if(cell != null){
                LbsLog.i(TAG, "gps is null but cell is not null. Use Cell to generate a gps.");
                // A cell-only result gets a placeholder key built from fixed constructor values,
                // with its hash code taken from the cell; getGeo by cell builds the same key, so
                // the two meet in the cache.
                gps = new GpsInfoObj(800000000 , 800000000 , 0 , 0);
                gps.setHashCode(cell.hashCode());
            }else{
                LbsLog.i(TAG, "gps and cell is NULL!");
                return false;
            }
        }

        GeoCacheRecord val = new GeoCacheRecord(cell , gps , geo);
        synchronized (geoCacheLock) {
            geoCache.put(gps,val);
            return true;
        }
    }

    /** 天气数据缓存在内存中
     * */
    public boolean addWeather(GpsInfoObj gps , LbsData2.WeatherInfoObj weatherInfo) {
        initWeatherCache();
        if(weatherCache == null){
            LbsLog.i(TAG, "weatherCache is NULL!");
            return false;
        }

        WeatherCacheRecord val = new WeatherCacheRecord(gps , weatherInfo);
        synchronized (weatherCacheLock) {
            weatherCache.put(gps, val);
            return true;
        }
    }

    /** POI数据缓存在内存中
     * */
    public boolean addPoiList(GpsInfoObj gps, LbsData2.PoiList result) {
        initPoiCache();
        if(poiListCache == null){
            LbsLog.i(TAG, "poiListCache is NULL!");
            return false;
        }

        // Only a valid gps with at least one POI is cached; a missing or empty list returns false,
        // so no empty record is stored.
        if(gps != null && gps.isValid() && result != null && result.poiInfos != null && result.poiInfos.size() > 0){
            PoiListCacheRecord val = new PoiListCacheRecord(result , gps);
            LbsLog.i(TAG ,"addPoiList gps:" + gps + " PoiListCacheRecord:" + val + " timestamp:" +(val != null ? val.timestamp :0L));
            synchronized (poiListCacheLock) {
                poiListCache.put(gps , val);
                return true;
            }
        }

        return false;
    }

    public GeoCacheRecord getGeo(LbsData2.CellInfoObj cell){
        initGeoCache();
        if(geoCache == null){
            LbsLog.i(TAG, "geoCache is NULL!");
            return null;
        }

        if (cell == null) return null;

        synchronized (geoCacheLock) {
            // Rebuilds the placeholder key that addGeo makes for a cell-only result and tries a
            // direct hit first; a record found this way is returned without an expiry check.
            GpsInfoObj gps = new GpsInfoObj(800000000 , 800000000 , 0 , 0);
            gps.setHashCode(cell.hashCode());
            GeoCacheRecord val = geoCache.get(gps);
            if(val == null){
                // Fallback scans every entry, linear in cache size, for an unexpired record whose
                // cell equals this one, e.g. a record stored under a real gps key that also
                // carried this cell.
                Set<Map.Entry<GpsInfoObj, GeoCacheRecord>> geoObjSet = geoCache.entrySet();
                for(Map.Entry<GpsInfoObj,GeoCacheRecord> item:geoObjSet){
                    if(cell.equals(item.getValue().cell) && !item.getValue().isExpired()){
                        return item.getValue();
                    }
                }
                return null;
            }
            return val;
        }
    }

    public GeoCacheRecord getGeo(GpsInfoObj gps){
        initGeoCache();
        if(geoCache == null){
            LbsLog.i(TAG, "geoCache is NULL!");
            return null;
        }

        // A null or invalid gps never reaches the cache; an expired record is reported as a miss
        // but is left in the cache.
        if(gps == null || !gps.isValid()) return null;


        synchronized (geoCacheLock) {
            GeoCacheRecord val = geoCache.get(gps);
            if(val == null){
                return null;
            }
            if(val.isExpired()) return null;
            return val;
        }
    }

    public PoiListCacheRecord getPoiList(GpsInfoObj gps){
        initPoiCache();
        if(poiListCache == null){
            LbsLog.i(TAG, "poiListCache is NULL!");
            return null;
        }

        if(gps == null || !gps.isValid()) return null;

        synchronized (poiListCacheLock) {
            PoiListCacheRecord val = poiListCache.get(gps);
            if(val == null){
                return null;
            }
            if(val.isExpired()) return null;
            return val;
        }
    }

    public WeatherCacheRecord getWeather(GpsInfoObj gps){
        initWeatherCache();
        if(weatherCache == null){
            LbsLog.i(TAG, "weatherCache is NULL!");
            return null;
        }

        if(gps == null || !gps.isValid()) return null;

        synchronized (weatherCacheLock) {
            WeatherCacheRecord val = weatherCache.get(gps);
            if(val == null){
                return null;
            }
            if(val.isExpired()) return null;
            return val;
        }
    }
}
