/*
 * Declares the LBS service that callers use. It covers combined location lookups, batch and single
 * address lookups by coordinates, nearby POI search, cached weather, address and POI reads, raw
 * local positioning, and begin and end transaction calls keyed by appid. Most lookups are
 * asynchronous and report through a typed callback. Synchronous, dual and cache variants return
 * their value directly, and the cache reads may return null. Because it extends SimpleObservable,
 * an implementation also inherits that class's observer support.
 */
package com.tencent.afc.component.lbs.inte;

import com.tencent.afc.component.lbs.LocalLocationService;
import com.tencent.afc.component.lbs.callback.BatchGeoResultCallback;
import com.tencent.afc.component.lbs.callback.CombineResultCallback;
import com.tencent.afc.component.lbs.callback.PoiListResultCallback;
import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.observers.SimpleObservable;
import com.tencent.afc.component.lbs.result.CombineLbsResult;

import dalvik.system.Zygote;

import java.util.List;

/** LBS服务接口 */
public abstract class LbsServiceFun extends SimpleObservable {
    /************************************* 以下是综合接口 **************************************/

    /** 使用Combine接口获取信息(根据taskType选择拿取不同数据) */
    public abstract void getLbsInfo(int appid, int taskType, boolean forceRefresh, CombineResultCallback callback);

    /** 使用Combine接口传入经纬度获取信息 */
    public abstract void getXYLbs(int appid, GpsInfoObj gps, int taskType, boolean forceRefresh, CombineResultCallback callback);

    /** 使用Combine接口传入经纬度和时间戳获取信息 */
    public abstract void getXYLbsAtTime(int appid, GpsInfoObj gps, long timestamp, int taskType, boolean forceRefresh, CombineResultCallback callback);

    /** 使用Combine接口同步获取信息 */
    public abstract CombineLbsResult getLbsSync(int appid, int taskType);

    /************************************* 以下是地理位置接口 **************************************/

    /** 同步批量获取地理信息 */
    public abstract List<GeoInfoObj> getBatchGeoSync(int appid, List<GpsInfoObj> gpsInfoObjList);

    /** 批量获取地理信息，既直接返回结果也通过回调通知 */
    public abstract List<GeoInfoObj> getBatchGeoDual(int appid, List<GpsInfoObj> gpsInfoObjList, BatchGeoResultCallback callback);

    /** 异步批量获取地理信息 */
    public abstract void getBatchGeo(int appid, List<GpsInfoObj> gpsInfoObjList, boolean forceRefresh, BatchGeoResultCallback callback);

    /** 获取当前位置的地址缓存(可能为空) */
    public abstract GeoInfoObj getCurrGeoCache(int appid);

    /************************************* 以下是POI接口 **************************************/

    /** 获取当前位置的POI缓存(可能为空) */
    public abstract LbsData2.PoiInfoObj getCurrPositionCache(int appid);

    /** 获取附近的Poi列表 */
    public abstract void getPoiList(int appid, String keyword, String belongTo, boolean forceRefresh, PoiListResultCallback callback);

    /** 传入经纬度获取附近Poi列表 */
    public abstract void getXYPoiList(int appid, GpsInfoObj gps, String keyword, String belongTo, boolean forceRefresh, PoiListResultCallback callback);

    /************************************* 以下是天气信息 **************************************/

    /** 通过缓存获取天气信息(可能为空) */
    public abstract LbsData2.WeatherInfoObj getWeatherCache(int appid);

    /************************************* 以下是单步接口 **************************************/
    /** 使用本地模块进行定位 */
    public abstract void location(int appid, boolean needGps, int locationType, LocalLocationService.LocalLocationCallback callback);

    /** 获取最近的地址 */
    public abstract GeoInfoObj getLastGeo(int appid);

    /************************************* 以下是事务逻辑 **************************************/

    /** 开始事务 */
    public abstract void beginTransaction(int appid);

    /** 结束事务 */
    public abstract void endTransaction(int appid);

    /**
     * Declares no fields, so implementations hold all service state.
     */
    public LbsServiceFun() {
        Zygote.class.getName();
    }

}
