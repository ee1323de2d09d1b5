/*
 * Coordinates location lookups. Combine tasks (type 0) are queued, filled from the local cache
 * where possible, and only the mode bits still missing are sent over the network; types 1 and 2 go
 * straight to the network sender. pendingMode holds the mode bits of requests in flight, so a new
 * combine task sends a request only when some of its needed bits are not already pending, and
 * otherwise waits in pendingTasks. When onNetworkReqFinished receives a combine result, it caches
 * each piece, hands the pieces to waiting tasks whose needed bits they cover, clears those bits
 * from pendingMode and sends the next queued request. The latest geo result is saved to the
 * default shared preferences as Base64 of a marshalled Parcel and is read back by loadLastGeo.
 */
package com.tencent.afc.component.lbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.tencent.afc.component.lbs.cache.LbsCacheManager;
import com.tencent.afc.component.lbs.cache.entity.GeoCacheRecord;
import com.tencent.afc.component.lbs.cache.entity.PoiListCacheRecord;
import com.tencent.afc.component.lbs.cache.entity.WeatherCacheRecord;
import com.tencent.afc.component.lbs.config.LbsConfig;
import com.tencent.afc.component.lbs.entity.CombineLbsTask;
import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsConstants;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.inte.AbstractLbsTask;
import com.tencent.afc.component.lbs.inte.LbsNotifyListener;
import com.tencent.afc.component.lbs.inte.NetReqCallback;
import com.tencent.afc.component.lbs.inte.NetworkSendInte;
import com.tencent.afc.component.lbs.log.LbsLog;
import com.tencent.afc.component.lbs.result.BatchGeoLbsResult;
import com.tencent.afc.component.lbs.result.CombineLbsResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the NetReqCallback, so finished network requests come back through onNetworkReqFinished,
 * which completes tasks and keeps the queue moving.
 */
public class LbsTaskManager implements NetReqCallback {
    private NetworkSendInte networkSender;
    /**
     * Guards pendingMode. executeNextTask also holds it across the send and addPendingMode, so the
     * send and the marking of its bits happen under one monitor; addPendingMode locks it again,
     * which works because Java monitors are reentrant.
     */
    private final Object lock;
    /**
     * Combine tasks waiting for a result, including ones whose modes are already being fetched by
     * another task's request; takeNextTask scans it under its own monitor, and finishTask removes
     * entries as tasks are called back.
     */
    private ConcurrentLinkedQueue<CombineLbsTask> pendingTasks;
    /**
     * Bitwise OR of the need modes of sent combine requests that have not yet finished; 0 means no
     * combine request is in flight.
     */
    private int pendingMode;
    private SharedPreferences prefs;
    private LbsCacheManager cacheManager;
    private LocalLocationService locationService;
    private Context context;
    private LbsNotifyListener notifyListener;
    /**
     * Preference key under which saveLastGeo stores and loadLastGeo reads the Base64 parcel of the
     * last geo result.
     */
    private static final String PREF_KEY_LAST_GEO = "location_last_geo";

    public LbsTaskManager(NetworkSendInte networkService,
                          LbsCacheManager cacheManager, Context context
            , LbsNotifyListener notifyListener, LocalLocationService locationService) {
        this.networkSender = networkService;
        this.lock = new Object();
        this.pendingTasks = new ConcurrentLinkedQueue<CombineLbsTask>();
        this.pendingMode = 0;
        // All cache-independent persistence here uses the app's default shared preferences,
        // obtained once from the given context.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.cacheManager = cacheManager;
        this.locationService = locationService;
        this.context = context;
        this.notifyListener = notifyListener;
    }

    /**
     * 执行一个Lbs任务
     */
    public void executeTask(final AbstractLbsTask lbsTask) {
        executeTask(lbsTask, 0, TimeUnit.MILLISECONDS);
    }

    public void executeTask(final AbstractLbsTask lbsTask, long timeout) {
        executeTask(lbsTask, timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * The timeout and unit parameters are accepted but the dispatch below reads only the task. The
     * two shorter overloads pass zero milliseconds.
     */
    public void executeTask(final AbstractLbsTask lbsTask, long timeout,
                            TimeUnit unit) {
        // A null task is ignored with no callback.
        if (lbsTask != null) {
            LbsLog.i("LbsTaskManager", "executeTask:" + lbsTask.toString() + " currPendindMode=" +
                    "" + pendingMode);

            // Type 0 goes through cache, queue and pending-mode logic. Types 1 and 2 are forwarded
            // to networkSender without caching or queueing, and the boolean the send returns is
            // not checked for them.
            switch (lbsTask.getType()) {
                case 0:
                    // Type 0 tasks are assumed to be CombineLbsTask instances; the task is queued
                    // before any cache check so that a concurrent takeNextTask or
                    // onNetworkReqFinished can already see it.
                    final CombineLbsTask combineTask = (CombineLbsTask) lbsTask;
                    // 首先添加到pending 队列， 防止漏判断mode
                    pendingTasks.add(combineTask);
                    //首先 取出无网络的结果
                    // STEP 1 检查GPS 是否一致， 如果GPS一致而且结果都存在，直接合并结果
                    if (lbsTask.getXyGps() != null) {
                        //非强制刷新，要先尝试从缓存获取数据
                        if (!combineTask.isForceRefresh()) {
                            // May clear GEO, POI and WEATHER bits from the task's need mode and
                            // attach a partial result. With xyGps set, the geo lookup uses the
                            // batch geo cache.
                            getLbsFromCache(combineTask);
                        }
                        // STEP 3 有任意一个不满足， 则 检查对应模式是否已经在执行
                        // 无论是不是合并，都需要走到这步检查任务是否需要提前返回。
                        if ((combineTask.getNeedMode() & LbsConstants.MASK_MODE_ALL)
                                == 0) {
                            // No bit of MASK_MODE_ALL left means every requested piece came from
                            // cache, so the task is finished at once; finishTask also removes it
                            // from pendingTasks.
                            LbsLog.i("LbsTaskManager", "got all info from cache ,now " +
                                    "callback");
                            combineTask.getResult().setSuccess(true);
                            finishTask(combineTask);
                        } else if (!isModePending(combineTask.getNeedMode())) {
                            // 添加任务的NeedMode, 不在pendingMode 中， 执行任务
                            executeNextTask(null);
                        } else {
                            // do nothing, no need to add all pending mode

                        }
                    } else {
                        //如果xygps为空，则需要先进行定位
                        int timeoutSec = LbsConfig.getLocationTimeoutSeconds
                                (lbsTask.getAppid());
                        // Without xyGps the device must be located first. The timeout comes from
                        // the per-appid config, and all further work for this task happens inside
                        // the callback.
                        locationService.getLocationAsync(lbsTask.isForceRefresh(),
                                timeoutSec, TimeUnit.SECONDS,
                                new LocalLocationService.LocalLocationCallback() {
                                    @Override
                                    public void onLocationResult(boolean success, LocalLocationService.LocalLocationResult result, int srcSystem) {
                                        // Same cache and pending checks as the xyGps branch. The
                                        // located result is passed on to executeNextTask, because
                                        // the task it dequeues may be a different one that also
                                        // lacks a location.
                                        if (success && result != null) {
                                            lbsTask.setLocalResult(result);
                                            //非强制刷新，要先尝试从缓存获取数据
                                            if (!combineTask.isForceRefresh()) {
                                                getLbsFromCache(combineTask);
                                            }
                                            // STEP 3 有任意一个不满足， 则 检查对应模式是否已经在执行
                                            // 无论是不是合并，都需要走到这步检查任务是否需要提前返回。
                                            if ((combineTask.getNeedMode() & LbsConstants.MASK_MODE_ALL)
                                                    == 0) {
                                                LbsLog.i("LbsTaskManager", "got all info from cache ,now " +
                                                        "callback");
                                                combineTask.getResult().setSuccess(true);
                                                finishTask(combineTask);
                                            } else {
                                                // 添加任务的NeedMode, 不在pendingMode 中， 执行任务
                                                int needMode=combineTask.getNeedMode();
                                                if (!isModePending(needMode)) {
                                                    // If every needed bit is already pending, nothing is
                                                    // sent; the task stays queued and is filled when the
                                                    // in-flight request finishes.
                                                    executeNextTask(result);
                                                } else {
                                                    // do nothing, no need to add all pending mode

                                                }
                                            }
                                        }else{//未定位到数据
                                            // A failed location replaces any earlier result with a
                                            // new failed one built from the current need mode, and
                                            // finishTask calls the task back and drops it from the
                                            // queue.
                                            CombineLbsResult lbsResult=new CombineLbsResult
                                                    (combineTask.getNeedMode());
                                            lbsResult.setSuccess(false);
                                            lbsResult.setMessage("local location failed");
                                            combineTask.setResult(lbsResult);
                                            finishTask(combineTask);
                                        }
                                    }
                                });
                    }
                    break;
                // Types 1 and 2 are treated the same way here; they differ only in how
                // onNetworkReqFinished handles their completion.
                case 1:
                    if (networkSender != null) {
                        networkSender.sendNetworkRequest(lbsTask);
                    }
                    break;

                case 2:
                    if (networkSender != null) {
                        networkSender.sendNetworkRequest(lbsTask);
                    }
                    break;
                default:
                    // An unknown type is only logged; the task never gets a callback.
                    LbsLog.e("LbsTaskManager", "wrong lbs task type:"
                            + lbsTask.getType() + ", see LbsConstants.TASK_TYPE_###");
                    break;
            }
        }
    }

    // 执行缓存队列中的下一个任务
    public void executeNextTask(LocalLocationService.LocalLocationResult currLocalResult) {
        // Dequeues the first task that still needs a non-pending bit, gives it the union of all
        // such bits and sends it. On a successful send, those bits are marked pending; if the send
        // fails, the task is finished as failed. Called after a new task is queued, after each
        // combine result and recursively from below.
        LbsLog.i("LbsTaskManager", "executeNextTask");
        // take next task
        CombineLbsTask task = takeNextTask();
        // A task without xyGps and without a local result needs a location: prefer the one just
        // obtained by the caller, otherwise ask the location service for its current result.
        if(task!=null&&task.getXyGps()==null&&task.getLocalResult()==null){
            if(currLocalResult!=null){
                task.setLocalResult(currLocalResult);
            }else {
                task.setLocalResult(locationService.getLocationResult());
            }
        }
        if (task != null) {//此处判断task是否有geo request需要，若不需要geo/poi/wweather 则直接返回，不再请求网络
            int needNode = task.getNeedMode();
            // takeNextTask only returns a task with a non-zero need mode, but those bits can lie
            // outside MASK_MODE_ALL. Such a task is finished without a request, and the recursion
            // then tries the next one until takeNextTask returns null.
            if((LbsConstants.MASK_MODE_ALL & needNode)==0){
                LbsLog.i("LbsTaskManager", "needmode is:"+needNode+", " +
                        "return the result" +
                        ".");
                finishTask(task);
                executeNextTask(null);
                return;
            }
        }

        if (task != null) {
            LbsLog.i("LbsTaskManager", "got a task:" + task.toString());
            synchronized (lock) {
                // The mode bits are marked pending only when the sender accepts the request. A
                // failed send finishes the task as failed so that its caller is called back.
                if (networkSender != null && networkSender.sendNetworkRequest
                        (task)) {
                    // if do a network request, add need mode
                    // to pending list
                    addPendingMode(task);
                } else {
                    LbsLog.i("LbsTaskManager", "send LbsTask failed,"
                            + " and lbsService is null:"
                            + (networkSender == null));
                    // A failed send reuses the task's existing result if there is one, otherwise
                    // it creates one from the task's full mode, so the caller always receives a
                    // non-null failed result.
                    CombineLbsResult failResult = (CombineLbsResult) task.getResult();
                    if (failResult == null) {
                        failResult = new CombineLbsResult(task.getMode());
                        task.setResult(failResult);
                    }
                    failResult.setSuccess(false);
                    failResult.setMessage("send network request failed");
                    finishTask(task);
                }
            }
        }

        // Logs the pending bits in binary, e.g. 101 when the lowest and third bits are in flight.
        LbsLog.i("LbsTaskManager",
                "pendingMode:" + Integer.toBinaryString(pendingMode));
    }

    /**
     * Looks up geo in this order: xyGps in the batch geo cache, then gps, then cell. On a geo hit,
     * it fills the result, clears the GEO bit, tries POI and weather keyed by the geo record's own
     * gps, and then writes result, need mode and pseudo mode back to the task. On a geo miss, the
     * result and pseudo mode stay untouched.
     */
    public void getLbsFromCache(CombineLbsTask task) {
        int mode = task.getNeedMode();
        CombineLbsResult result = new CombineLbsResult(mode);
        GpsInfoObj gps = task.getXyGps();
        GeoCacheRecord geoCacheRecord = null;
        if (gps != null) {
            LbsLog.i("LbsTaskManager", "xyGps is not null,use it to search BatchGeo cache");
            geoCacheRecord = cacheManager.getGeoFromBatch(gps);
            if (geoCacheRecord != null) {
                LbsLog.i("LbsTaskManager", "cache hit, xyGps:"
                        + gps
                        + ", geoCacheRecord:"
                        + geoCacheRecord);
            } else {
                LbsLog.i("LbsTaskManager", "cache not hit, xyGps:"
                        + gps);
            }
        } else {
            gps = task.getGps();
            if (gps != null) {
                LbsLog.i("LbsTaskManager", "gps is not null,use it to search cache");
                geoCacheRecord = cacheManager.getGeo(gps);
                if (geoCacheRecord == null) {
                    LbsLog.i("LbsTaskManager", "cachtaske not hit, gps:"
                            + gps + " ,need request geo.");
                    // Only a gps miss adds the GEO bit, even if the caller did not ask for geo, so
                    // the network request will fetch geo; xyGps and cell misses leave the need
                    // mode unchanged.
                    mode = mode | LbsConstants.MASK_MODE_GEO;
                    task.setNeedMode(mode);
                } else {
                    LbsLog.i("LbsTaskManager", "cachtaske hit, gps:"
                            + gps + ", geoCacheRecord:"
                            + geoCacheRecord);
                }
            } else {
                LbsLog.i("LbsTaskManager", "gps is  null,use cell to search cache");
                // 只有cell, 从 Cell cache拿数据
                geoCacheRecord = cacheManager
                        .getGeo(task.getCell());
                if (geoCacheRecord != null) {
                    LbsLog.i("LbsTaskManager", "cache hit, cell:"
                            + task.getCell()
                            + ", geoCacheRecord:"
                            + geoCacheRecord);
                } else {
                    LbsLog.i("LbsTaskManager", "cache not hit, cell:"
                            + task.getCell());
                }
            }

        }
        if (geoCacheRecord != null) {
            result.setGeo(geoCacheRecord.geo);
            // STEP 2:检查是否需要poi, weather
            // 如果有任意一个满足，则获取gps
            GeoInfoObj geoInfoObj = result.getGeo();
            if (geoInfoObj != null) {
                GpsInfoObj geoGps = geoInfoObj.gpsInfo;
                // The result is new, so its gps is normally unset and gets taken from the cached
                // geo record.
                if (geoGps != null && result.getGps() == null) {
                    result.setGps(geoGps);
                }
                //把geo请求去掉位
                if ((LbsConstants.MASK_MODE_GEO & mode) != 0) {
                    //geo has cache and setup geo result, don't need to do a
                    // geo requset.
                    mode = mode & (~LbsConstants.MASK_MODE_GEO);
                }
                // 有gps则检查 poi, 检查 weather, 如果没有都对应， 则在任务中去掉该字段
                if ((LbsConstants.MASK_MODE_POI & mode) != 0) {
                    PoiListCacheRecord poiListCacheRecord = cacheManager
                            .getPoiList(geoGps);
                    // A cached but empty POI list counts as a miss and leaves the POI bit set.
                    if (poiListCacheRecord != null && poiListCacheRecord.poiList.size() > 0) {
                        LbsLog.i("LbsTaskManager", "cache hit, gps:"
                                + gps
                                + ", PoiListCacheRecord:"
                                + poiListCacheRecord.poiList.size());
                        result.setPoiList(poiListCacheRecord.poiList);
                        mode = mode & (~LbsConstants.MASK_MODE_POI);
                    } else {
                        LbsLog.i("LbsTaskManager", "cache not hit, gps:"
                                + gps
                                + ", need request PoiList."
                        );
                    }
                }

                // When the task has a custom time, the weather cache is never read, so the WEATHER
                // bit stays and weather is always requested from the network.
                if ((LbsConstants.MASK_MODE_WEATHER & mode) != 0 &&
                        task.getCustomeTime() == 0L) {//custom time
                    WeatherCacheRecord weatherCacheRecord = cacheManager
                            .getWeather(geoGps);
                    if (weatherCacheRecord != null && weatherCacheRecord.weather !=
                            null) {
                        LbsLog.i("LbsTaskManager", "cache hit, gps:"
                                + gps
                                + ", WeatherCacheRecord:"
                                + weatherCacheRecord.weather.strCityName);
                        result.setWeather(weatherCacheRecord.weather);
                        mode = mode & (~LbsConstants.MASK_MODE_WEATHER);
                    } else {
                        LbsLog.i("LbsTaskManager", "cache not hit, gps:"
                                + gps
                                + ", need request Weather."
                        );
                    }
                }
                // Reached only when the cached geo record holds a geo object; otherwise the
                // need-mode changes made above for GEO, POI and WEATHER are not stored.
                task.setResult(result);
                task.setNeedMode(mode);

                // Pseudo mode lists the requested modes answered locally. For example, if the mode
                // is GEO|POI|WEATHER and only WEATHER is still needed, pseudo mode becomes
                // GEO|POI.
                task.setPseudoMode(task.getMode() & (~task.getNeedMode()));
            }
        }
    }

    /**
     * take next task from pendingTask queue
     */
    private CombineLbsTask takeNextTask() {
        // Example: pending is GEO, task A needs GEO, B needs GEO|POI and C needs WEATHER. A
        // contributes nothing, B is chosen with POI, and C adds WEATHER, so B is sent with
        // POI|WEATHER while C stays queued and is filled from B's result.
        CombineLbsTask result = null;
        int needModeUnion = 0;
        synchronized (pendingTasks) {
            Iterator<CombineLbsTask> iterator = pendingTasks.iterator();
            int pendingModeCopy = pendingMode;
            // union all need modes and mask with
            // pendingMode to
            // find what do we need.
            CombineLbsTask task = null;
            // The scan stops early once the union covers MASK_MODE_ALL, since no further task
            // could add a bit.
            while (iterator.hasNext() && needModeUnion != LbsConstants.MASK_MODE_ALL) {
                task = iterator.next();
                if (task != null) {
                    int needMode = task.getNeedMode() & (~pendingModeCopy);
                    needModeUnion = needModeUnion | needMode;
                    if (result == null && needMode != 0) {
                        result = task;
                    }
                }
            }
            if (needModeUnion != 0 && result != null) {
                LbsLog.i("LbsTaskManager", "set need mode:" + needModeUnion + " task:" + (task != null ? task.getTaskId() : -1));
                // The chosen task's need mode is overwritten with the union, so its single request
                // also fetches bits that only later tasks need.
                result.setNeedMode(needModeUnion);
            }
            if (result != null) {
                // The chosen task leaves the queue here. Its completion arrives through
                // onNetworkReqFinished, not through the queue.
                pendingTasks.remove(result);
            }
            return result;
        }
    }

    /**
     * Adds the task's current need mode, which after takeNextTask is the union it was sent with.
     */
    private void addPendingMode(CombineLbsTask task) {
        synchronized (lock) {
            pendingMode = pendingMode | task.getNeedMode();
        }
    }

    /**
     * True only when every bit of needMode is already in flight. For example, with GEO|POI
     * pending, POI gives true and POI|WEATHER gives false; a need mode of 0 also gives true.
     */
    private boolean isModePending(int needMode) {
        boolean result;
        synchronized (lock) {
            result = (((~pendingMode) & needMode) == 0);
        }
        return result;
    }

    /**
     * For combine tasks: validates and caches each requested piece, finishes the task, gives the
     * pieces to waiting tasks, clears the request's bits from pendingMode and sends the next
     * request. Type 1 is only called back; type 2 is called back and its geo list goes to the
     * batch cache.
     */
    @Override
    public void onNetworkReqFinished(AbstractLbsTask task) {

        if (task != null) {
            LbsLog.v("LbsTaskManager", "onNetworkReqFinished task:"
                    + task);
            switch (task.getType()) {
                case 0:
                    CombineLbsTask combineTask = (CombineLbsTask) task;

                    int needMode = combineTask.getNeedMode();
                    GeoInfoObj geo = null;
                    LbsData2.PoiList poiList = null;
                    LbsData2.WeatherInfoObj weather = null;
                    CombineLbsResult result = (CombineLbsResult) combineTask
                            .getResult();
                    if (result != null && result.isSuccess()) {

                        GpsInfoObj gps = null;
                        // If the geo's own gps is missing or invalid, the result's gps is put into
                        // the geo, and that gps becomes the key for the weather and POI caches
                        // below.
                        if (result.getGeo() != null) {
                            gps = result.getGeo().gpsInfo;
                            if (gps == null || !gps.isValid()) {
                                gps = result.getGps();
                                result.getGeo().gpsInfo = gps;
                            }
                        }
                        // Each requested piece that is missing marks the whole result as failed,
                        // but pieces that did arrive are still cached and shared.
                        if ((LbsConstants.MASK_MODE_GEO & needMode) != 0) {
                            geo = result.getGeo();
                            if (geo != null) {
                                cacheManager
                                        .addGeo(combineTask.getCell(),
                                                combineTask.getGps(),
                                                geo);
                                // Only a fresh network geo is persisted as the last geo; geo
                                // served from cache is not.
                                saveLastGeo(geo);
                            } else {
                                result.setSuccess(false);
                            }
                        }

                        if ((LbsConstants.MASK_MODE_WEATHER & needMode) != 0) {
                            weather = result.getWeather();
                            if (weather != null) {
                                // Weather for a custom time is not cached, which matches
                                // getLbsFromCache never reading the weather cache for such tasks.
                                if (combineTask.getCustomeTime() == 0L) {//custom time
                                    cacheManager
                                            .addWeather(gps,
                                                    weather);
                                }
                            } else {
                                result.setSuccess(false);
                            }
                        }
                        if ((LbsConstants.MASK_MODE_POI & needMode) != 0) {
                            poiList = result.getPoiList();
                            if (poiList != null) {
                                // poi 不做特殊处理，默认为已经是最近一次了
                                cacheManager.addPoiList(gps,
                                        poiList);
                            } else {
                                result.setSuccess(false);
                            }
                        }
                    } else {
                        // 如果没结果 或失败， 则认为result 是失败了
                        if (result != null) {
                            result.setSuccess(false);
                        }
                    }
                    // all mode pending is done
                    finishTask(combineTask);

                    // Sharing uses the local geo, weather and poiList variables, which are set
                    // only on a successful result and only for requested pieces; a piece can be
                    // shared even if the finished task was marked failed because another piece was
                    // missing.
                    if (geo != null || weather != null || poiList != null) {
                        if (weather != null && combineTask.getCustomeTime() == 0L) {
                            // Only current-time weather is reported to the notify listener.
                            notifyListener.notifyWeather(weather);
                        }
                        // notify all pending tasks
                        for (CombineLbsTask destTask : pendingTasks) {
                            // Each waiting task takes only the pieces for the bits it still needs.
                            // Tasks left with some needed bits stay queued.
                            int destNeedMode = destTask.getNeedMode();
                            result = (CombineLbsResult) destTask.getResult();
                            if (result == null) {
                                // 在pendingTask 理论上应该能保证 Result不为空
                                result = new CombineLbsResult(destTask.getMode());
                                destTask.setResult(result);
                            }
                            if (geo != null && (LbsConstants.MASK_MODE_GEO & destNeedMode) != 0) {
                                result.setGeo(geo);
                                destNeedMode = destNeedMode
                                        & (~LbsConstants.MASK_MODE_GEO);
                            }
                            if (weather != null
                                    && (LbsConstants.MASK_MODE_WEATHER & destNeedMode) != 0) {
                                result.setWeather(weather);
                                destNeedMode = destNeedMode
                                        & (~LbsConstants.MASK_MODE_WEATHER);
                            }
                            if (poiList != null
                                    && (LbsConstants.MASK_MODE_POI & destNeedMode) != 0) {
                                result.setPoiList(poiList);
                                destNeedMode = destNeedMode
                                        & (~LbsConstants.MASK_MODE_POI);
                            }

                            // 检查是否所有请求已经完毕。
                            destTask.setNeedMode(destNeedMode);
                            if ((destNeedMode & LbsConstants.MASK_MODE_ALL) == 0) {
                                LbsLog.v("LbsTaskManager",
                                        "onNetworkReqFinished  , " +
                                                "task complete without net req:" + destTask.toString());
                                // if need mode is 0, all done.
                                destTask.setNeedMode(needMode);
                                result.setSuccess(true);
                                // Removing from the ConcurrentLinkedQueue inside this for-each
                                // loop does not throw, because its iterator is weakly consistent.
                                finishTask(destTask);
                            }

                        }
                    }
                    synchronized (lock) {
                        // These bits are cleared only after the pieces are handed out. Waiting
                        // tasks that still need them, such as tasks whose piece came back empty,
                        // are then no longer blocked by isModePending and can be sent by
                        // executeNextTask.
                        pendingMode = pendingMode & (~needMode);
                    }
                    executeNextTask(null);
                    break;
                case 1:
                    task.callback();
                    break;

                case 2:
                    // The type 2 result's geo list is added to the batch geo cache, which
                    // getLbsFromCache searches when a combine task has xyGps.
                    task.callback();
                    //缓存geo
                    BatchGeoLbsResult geoResult = (BatchGeoLbsResult) task.getResult();
                    if(geoResult!=null){
                        ArrayList<GeoInfoObj> geoInfoObjs=geoResult.getGeoList();
                        cacheManager.addGeoToBatch(geoInfoObjs);
                    }
                    break;

                default:
                    LbsLog.e("LbsTaskManager", "wtf !! wrong lbs task type:"
                            + task.getType() + ", see LbsConstants.TASK_TYPE_###");
                    break;
            }
        }

    }

    /**
     * Removing the task has no effect on the queue when takeNextTask already took it; the callback
     * runs either way.
     */
    private void finishTask(AbstractLbsTask task) {
        if (task != null) {
            pendingTasks.remove(task);
            task.callback();
        }
    }

    /**
     * Writes the geo into a Parcel, marshalls it to bytes and Base64-encodes them with flags 0;
     * apply() saves in the background. Any failure is only printed, and the parcel is recycled in
     * every case.
     */
    private void saveLastGeo(GeoInfoObj geoInfoObj) {
        if (geoInfoObj != null) {
            Parcel parcel = null;
            try {
                parcel = Parcel.obtain();
                parcel.writeParcelable(geoInfoObj, 0);
                byte[] bytes = parcel.marshall();
                String result = new String(Base64.encode(bytes, 0));
                prefs.edit().putString(PREF_KEY_LAST_GEO,
                        result).apply();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (parcel != null) {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * Always returns an obtained Parcel that the caller must recycle. Null input gives an empty
     * parcel. An unmarshall exception is swallowed, so the parcel can come back without its data
     * position reset to 0.
     */
    public static Parcel unmarshall(byte[] vaules) {
        Parcel parcel = Parcel.obtain();
        if (vaules != null) {
            try {
                parcel.unmarshall(vaules, 0, vaules.length);
                parcel.setDataPosition(0);
            } catch (Exception e) {
            }

        }
        return parcel;
    }

    /**
     * Returns null when nothing was saved or when decoding or reading the parcel throws; the class
     * loader of GeoInfoObj is passed so the parcelable can be recreated.
     */
    public GeoInfoObj loadLastGeo() {
        String info = prefs.getString(PREF_KEY_LAST_GEO, null);
        GeoInfoObj geoInfoObj = null;
        if (info != null) {
            if (info != null) {
                Parcel parcel = null;
                try {
                    parcel = unmarshall(Base64.decode(info, 0));
                    geoInfoObj = (parcel
                            .readParcelable(GeoInfoObj.class.getClassLoader()));
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (parcel != null) {
                        parcel.recycle();
                    }
                }
            }
        }
        return geoInfoObj;
    }

}
